/*
 * Adapts Retrofit body conversion by handing each request and response body lookup to one wrapped
 * Gson converter factory, so JSON mapping follows Gson's default rules.
 */
package app.annotation

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

/**
 * JSON bodies (the remote config, the CSRF parameters, the authenticate request) through Gson.
 */
class ConverterFactory : Converter.Factory() {
    /**
     * Built once with a default Gson instance and shared by both conversion directions.
     */
    private val gson = GsonConverterFactory.create()

    override fun responseBodyConverter(
        type: Type, annotations: Array<Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *>? = gson.responseBodyConverter(type, annotations, retrofit)

    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit
    ): Converter<*, RequestBody>? = gson.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
}

/*
 * Gson turns a JSON string such as "2021-03-04T05:06:07" into a Calendar, read in the default time
 * zone and locale and then clearing milliseconds. A missing element or text that fails to parse
 * gives null.
 */
package app.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class DateDeserializer : JsonDeserializer<Calendar> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Calendar? {

        json?.let {
            val dateString = json.asString
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())

            try {
                val calendar = Calendar.getInstance()
                calendar.time = format.parse(dateString)
                // The zone is set after the time, so the parsed instant is kept and only its
                // fields are read in UTC: 05:06 parsed in a UTC+2 zone reads 03:06.
                calendar.timeZone = TimeZone.getTimeZone("UTC")
                calendar.clear(Calendar.MILLISECOND)

                return calendar

            } catch (e: ParseException) { /* Return null by default */
            }
        }

        return null
    }
}

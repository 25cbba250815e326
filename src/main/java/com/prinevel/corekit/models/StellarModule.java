/*
 * Holds the shared REST setup that the API modules build on. Controller.initialize builds one
 * OkHttp client with a disk cache, timeouts, interceptors and a bounded dispatcher, plus a Gson
 * that only maps @Expose fields and uses lenient type adapters. It stores two Retrofit instances
 * in static fields, one for the main base URL and one for the custom one. The subclass controllers
 * shown call mRestAdapter.create in their constructors, so initialize must run first, and every
 * later initialize call replaces all the static state. Calls are enqueued with BaseListener
 * subclasses, which pass a non-null successful body to handleSuccess and send everything else to
 * an ErrorHandler, using parseError to decode error bodies.
 */
package com.prinevel.corekit.models;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.prinevel.corekit.models.responses.StellarErrorResponse;

import com.talrotia.PlayOnKS.R;
import com.prinevel.corekit.rest.BooleanTypeAdapter;
import com.prinevel.corekit.rest.IntTypeAdapter;
import com.prinevel.corekit.rest.DoubleTypeAdapter;
import com.prinevel.corekit.rest.StringTypeAdapter;
import com.prinevel.corekit.rest.ListStringTypeDeserializer;
import com.prinevel.corekit.rest.TimezoneDateTypeDeserializer;
import com.prinevel.corekit.rest.HttpClientFactory;
import com.prinevel.corekit.rest.RestController;
import com.prinevel.corekit.rest.errors.ErrorHandler;
import com.prinevel.corekit.rest.errors.GenericErrorHandler;
import com.prinevel.corekit.rest.interceptors.ApiKeyInterceptor;
import com.prinevel.corekit.rest.interceptors.UserAgentInterceptor;
import com.prinevel.corekit.rest.interceptors.SessionInterceptor;
import com.prinevel.corekit.rest.interceptors.ErrorReporter;
import com.prinevel.corekit.rest.interceptors.NullTokenReporter;
import stellar.kit.core.util.PreferencesEditor;

import okhttp3.Cache;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class StellarModule {

	/**
	 * Listener and ListenerModel implement this; success receives the decoded body, or for
	 * ListenerModel the model's getData().
	 */
	public interface IStellarCallback<D> {
		void success(D data);
		void failure(String message);
	}

	/**
	 * Returns null when there is no response or no error body. Otherwise it tries the body as
	 * JSON; on any exception it falls back to the HTTP status code and reason phrase. An empty
	 * error body makes Gson return null without throwing, so the fallback is skipped and null is
	 * returned.
	 */
	public static StellarErrorResponse parseError(Response response) {
		if (response == null || response.errorBody() == null) {
			return null;
		}
		Gson gson = new Gson();
		StellarErrorResponse error;
		try {
			// string() reads the whole error body, and OkHttp bodies can be consumed only once, so
			// this response cannot be parsed again afterwards.
			error = gson.fromJson(response.errorBody().string(), StellarErrorResponse.class);
		} catch (Exception e) {
			error = null;
			//check if the error is a raw response from the api
			if (response.raw() != null) {
				error = new StellarErrorResponse();
				error.setCode(response.raw().code());
				error.setName(response.raw().message());
				try {
					// If this read fails, the message stays null while the code and name from the
					// status line are kept.
					error.setMessage(response.raw().body().string());
				} catch (Exception e1) {
					error.setMessage(null);
				}
			}
		}
		return error;
	}

	public static class Controller implements RestController{

		private static final String	TAG						= "StellarRestController";
		private static String		mApiUrl;
		private static String		mApiUrlCustom;
		/**
		 * These are protected so subclass controllers can create their service proxies from them;
		 * both are null until initialize runs.
		 */
		protected static Retrofit mRestAdapter;
		protected static Retrofit mRestAdapterCustom;
		private static Cache		mCache;
		/**
		 * 10 × 1024 × 1024 = 10,485,760 bytes.
		 */
		private static long			SIZE_OF_CACHE_IN_BYTES			= 10 * (1024 * 1024);
		/**
		 * Used when the parallel_request_limit resource is zero or negative.
		 */
		private static int			DEFAULT_PARALLEL_REQUEST_LIMIT		= 4;
		private static final String IS_THIRD_PARTY_KEY = "IS_THIRD_PARTY";
		private static int TIMEOUT_CONNECTION = 60;
		private static int TIMEOUT_SOCKET = 60;

        protected static final int MAX_ITEMS_PER_PAGE = 15;
		private static Context             mContext   = null;
		/**
		 * The standard format ends in a literal Z; the timezone format has no zone suffix. Both go
		 * to the date deserializer.
		 */
		public static final String STANDARD_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
		public static final String TIMEZONE_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";

		/**
		 * These default values (0, 0.0, false, "") are given to the adapters registered in
		 * initialize.
		 */
		private static IntTypeAdapter mIntTypeAdapter = new IntTypeAdapter() {
			@Override
			public int getDefaultValue() {
				return 0;
			}
		};

		private static DoubleTypeAdapter mDoubleTypeAdapter = new DoubleTypeAdapter() {
			@Override
			public double getDefaultValue() {
				return 0.0;
			}
		};

		private static BooleanTypeAdapter mBooleanTypeAdapter = new BooleanTypeAdapter() {
			@Override
			public boolean getDefaultValue() {
				return false;
			}
		};

		private static StringTypeAdapter mStringTypeAdapter = new StringTypeAdapter() {
			@Override
			public String getDefaultValue() {
				return "";
			}
		};

		private static ListStringTypeDeserializer mListStringTypeDeserializer = new ListStringTypeDeserializer();
		/**
		 * The TypeToken keeps the List<String> generic type, so the deserializer is registered for
		 * that exact parameterized type rather than for raw List.
		 */
		private static Type mStringListType = new TypeToken<List<String>>(){}.getType();
		private static TimezoneDateTypeDeserializer mTimezoneDateTypeDeserializer = new TimezoneDateTypeDeserializer(STANDARD_DATE_FORMAT, TIMEZONE_DATE_FORMAT);

		/**
		 * The context initialize() was given, or null before it ran.
		 */
		public static Context getContext() {
			return mContext;
		}

		public static <T> T deserialize(JsonObject response, Class<T> desiredClass) {
			Gson gson = new Gson();
			return gson.fromJson(response, desiredClass);
		}

		/**
		 * Does nothing before initialize has created the cache; an IOException is printed and then
		 * swallowed.
		 */
		public void evictAllCache() {
			if (mCache == null) {
				return;
			}

			try {
				mCache.evictAll();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		/**
		 * Must run before any subclass Controller is constructed. A null context throws at once
		 * because getResources is called on it. Each call creates a new cache, thread pool and
		 * client and replaces the static adapters.
		 */
		public void initialize(Context context, String apiUrl, String customApiUrl, String apiKey, ErrorReporter.Listener errorReporterListener, NullTokenReporter.Listener nullTokenReporterListener, boolean loggingEnabled) {
			mApiUrl = apiUrl;
			mApiUrlCustom = customApiUrl;
			mContext = context;
			// Read once here; it decides whether NullTokenReporter is added below.
			boolean isNullTokenSentryEnabled = mContext.getResources().getBoolean(R.bool.enable_null_token_sentry_message);

			//Initialize the HTTP response cache
			File httpCacheDirectory = new File(context.getCacheDir(), "http");
			// The cache lives under the app cache directory in "http", up to SIZE_OF_CACHE_IN_BYTES
			// bytes.
			mCache = new Cache(httpCacheDirectory, SIZE_OF_CACHE_IN_BYTES);

			// Application interceptors run in the order they are added: API key, then session,
			// error reporter and null-token reporter when enabled. The network interceptors, user
			// agent and then logging, do not run for responses served fully from cache.
			OkHttpClient.Builder okHttpClient = HttpClientFactory.newBuilder();
			okHttpClient.cache(mCache);
			okHttpClient.connectTimeout(TIMEOUT_CONNECTION, TimeUnit.SECONDS);
			okHttpClient.readTimeout(TIMEOUT_SOCKET, TimeUnit.SECONDS);
			okHttpClient.addInterceptor(new ApiKeyInterceptor(context, apiKey));
			okHttpClient.addNetworkInterceptor(new UserAgentInterceptor(context));

			// The preference is read only at this point, so a later change has no effect until
			// initialize runs again.
			boolean isThirdPartyMigratedUser = new PreferencesEditor(context).getBoolean(IS_THIRD_PARTY_KEY, false);

			// do not send session header if migrated third party user
			if (!isThirdPartyMigratedUser) {
				okHttpClient.addInterceptor(new SessionInterceptor(context));
			}

			// With a null listener, no ErrorReporter is installed.
			if (errorReporterListener != null){
				okHttpClient.addInterceptor(new ErrorReporter(errorReporterListener));
			}

			// reporting null tokens
			if (isNullTokenSentryEnabled){
				okHttpClient.addInterceptor(new NullTokenReporter(nullTokenReporterListener));
			}

			//GSON with no property naming strategy so field names in the POJOs can be named
			// exactly same as property name in JSON
			Gson gson = new GsonBuilder()
					.registerTypeAdapter(Integer.class, mIntTypeAdapter)
					.registerTypeAdapter(Double.class, mDoubleTypeAdapter)
					.registerTypeAdapter(double.class, mDoubleTypeAdapter)
					.registerTypeAdapter(Boolean.class, mBooleanTypeAdapter)
					.registerTypeAdapter(String.class, mStringTypeAdapter)
					.registerTypeAdapter(mStringListType, mListStringTypeDeserializer)
					.registerTypeAdapter(Date.class, mTimezoneDateTypeDeserializer)
					.setDateFormat(STANDARD_DATE_FORMAT)
					.excludeFieldsWithoutExposeAnnotation()
					.create();

			//Setup the parallel requests based on the value found in the configuration xml. (Value is expected to be greater than 0)
			int configuredRequestLimit = mContext.getResources().getInteger(R.integer.parallel_request_limit);
			// For example, a resource value of 6 gives 6 threads, while 0 or -1 gives 4. Each call
			// executes on a pool thread, so at most that many calls run at once.
			int maxRequestNumber = (configuredRequestLimit > 0) ? configuredRequestLimit : DEFAULT_PARALLEL_REQUEST_LIMIT;
			Dispatcher dispatcher = new Dispatcher(Executors.newFixedThreadPool(maxRequestNumber));
			okHttpClient.dispatcher(dispatcher);

			HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
			// BODY logs headers and full bodies, including form fields such as passwords; NONE
			// logs nothing.
			loggingInterceptor.setLevel(loggingEnabled ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
			okHttpClient.addNetworkInterceptor(loggingInterceptor);

			// Both adapters share this one client, so they share the cache, the thread pool and
			// the interceptors.
			OkHttpClient client = okHttpClient.build();
			// Callbacks run on the main thread, as Retrofit runs them on a device, wherever the
			// code runs.
			Handler mainThread = new Handler(Looper.getMainLooper());
			Retrofit.Builder restAdapterBuilder = new Retrofit.Builder();
			// The method reference adapts Handler.post to the Executor that Retrofit expects.
			restAdapterBuilder.callbackExecutor(mainThread::post);
			restAdapterBuilder.addConverterFactory(GsonConverterFactory.create(gson));
			// Relative endpoint paths such as "api/sign_up" resolve against this URL. Retrofit's
			// baseUrl throws if a URL with a path does not end in "/", and it also throws on null.
			restAdapterBuilder.baseUrl(mApiUrl);
			restAdapterBuilder.client(client);
			mRestAdapter = restAdapterBuilder.build();

			Retrofit.Builder customAdapterBuilder = new Retrofit.Builder();
			customAdapterBuilder.callbackExecutor(mainThread::post);
			customAdapterBuilder.addConverterFactory(GsonConverterFactory.create(gson));
			customAdapterBuilder.baseUrl(mApiUrlCustom);
			customAdapterBuilder.client(client);
			// The only difference from the main adapter is the base URL.
			mRestAdapterCustom = customAdapterBuilder.build();
		}

		/**
		 * Matches by substring against the main API URL plus the path. For example, the path
		 * "api/profile" also evicts ".../api/profile/active" and any query variants. It does
		 * nothing before initialize runs or if the cached URLs cannot be listed.
		 */
		public void removeResponsesFromCache(String path) {
			if (mCache == null) {
				return;
			}

			Iterator<String> iterator;
			try {
				iterator = mCache.urls();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}

			String urlToRemove = mApiUrl + path;
			String currentUrl;

			while (iterator.hasNext()) {
				currentUrl = iterator.next();
				if (currentUrl.contains(urlToRemove)) {
					Log.d(TAG, "Successfully removed response \"" + urlToRemove + "\" from cache.");
					// Removing through the cache's URL iterator evicts that entry from the cache.
					iterator.remove();
				}
			}
		}


		/**
		 * Returns null when the resource is missing or its value is 0 or less; for example, 20
		 * gives 20 and 0 gives null. Calling it before initialize throws, because mContext is
		 * still null.
		 */
		static public Integer getMaxItemsPerPage(int resId) {
            int max = 0;

            try {
                max = mContext.getResources().getInteger(resId);
            } catch (Resources.NotFoundException ignored) {}

            if (max <= 0) return null; else return max;
        }

	}


	/**
	 * Use this for calls whose response body is itself the data passed to success.
	 */
	public abstract static class Listener<D> extends BaseListener<D> implements IStellarCallback<D> {

		@Override
		protected ErrorHandler createErrorHandler() {
			// The two string resources are the messages for generic and connectivity errors.
			return new GenericErrorHandler(this, R.string.error_generic, R.string.error_internet_unavailable);
		}

		@Override
		protected void handleSuccess(D data) {
			success(data);
		}
	}


	/**
	 * Use this for calls whose body is a StellarModel wrapper; only its getData() reaches success.
	 */
	public abstract static class ListenerModel<M extends StellarModel<D>, D> extends BaseListener<M> implements IStellarCallback<D> {

		@Override
		protected ErrorHandler createErrorHandler() {
			return new GenericErrorHandler(this, R.string.error_generic, R.string.error_internet_unavailable);
		}

		@Override
		protected void handleSuccess(M data) {
			success(data.getData());
		}
	}

	/**
	 * Routes Retrofit results: onResponse splits success from failure, and failures go to the
	 * error handler unless a subclass intercepts them.
	 */
	public abstract static class BaseListener<D> implements Callback<D> {

		/**
		 * This runs during the superclass part of construction, before any subclass field
		 * initializers, so createErrorHandler must not rely on subclass instance fields.
		 */
		private ErrorHandler mErrorHandler = createErrorHandler();

		protected abstract ErrorHandler createErrorHandler();

		protected ErrorHandler getErrorHandler() { return mErrorHandler; }

		protected abstract void handleSuccess(D data);

		/**
		 * Override this and return true to stop the generic handler; error is null for an empty
		 * successful body or when parseError returns null.
		 */
		protected boolean hasSpecialErrorHandling(StellarErrorResponse error) {
			return false;
		}

		private void handleFailure(StellarErrorResponse error) {
			if (!hasSpecialErrorHandling(error)) {
				getErrorHandler().handleError(error);
			}
		}

		@Override
		public void onFailure(Call<D> call, Throwable error){
			getErrorHandler().handleError(error);
		}

		@Override
		public void onResponse(Call<D> call, Response<D> response) {
			// A 2xx response with no body, such as a 204, is treated as a failure with a null
			// error.
			if (response != null && response.isSuccessful()) {
				if (response.body() != null) {
					handleSuccess(response.body());
				} else {
					/** Handle null body as a failure */
					handleFailure(null);
				}
			} else {
				handleFailure(parseError(response));
			}
		}


	}
}

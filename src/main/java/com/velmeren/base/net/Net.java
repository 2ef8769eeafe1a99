/*
 * Turns a service interface into a dynamic proxy whose methods fire asynchronous HTTP requests and
 * report through a NetService.Respose callback. Each proxied call takes the base URL as args[0],
 * the request message as args[1] and the callback as args[2]. parseMethod reads the method's GET
 * or POST annotation into mRequestMethod and mUrl, and the handler then reads those fields to pick
 * a sender and build the full URL. create sends through AsyncHttpUrlConnection, while request and
 * requestPP send through OkHttpUtils. Each sender decodes the body with Gson into the callback's
 * first type argument, or passes it raw when that type names String, and reports failures as code
 * -2.
 */
package com.velmeren.base.net;

import android.text.TextUtils;
import android.util.Log;

import com.velmeren.utils.AsyncHttpUrlConnection;
import com.velmeren.utils.OkHttpUtils;
import com.velmeren.utils.TypeUtil;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Map;

import solvevia.elvishew.xlog.XLog;
import solvevia.gson.Gson;
import solvevia.gson.JsonSyntaxException;
import solvevia.okhttp3.Call;
import solvevia.okhttp3.Response;

public class Net {
	private final String TAG = "net";

	/**
	 * Written by parseMethod for the method being invoked and read right after in the same invoke.
	 * One Net instance shares these fields across all its proxies, and synchronized covers only
	 * proxy creation, not later invocations.
	 */
	private String mUrl;
	/**
	 * Changes only when a GET or POST annotation is seen, so a method without either keeps the
	 * previous call's verb.
	 */
	private String mRequestMethod;
	/**
	 *@Description : 实例化接口实现类
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> T create(final Class<T> service) {
		// Every proxied method sends args[1] as a String with whatever verb its annotation set.
		// The handler always returns null, so proxied methods must be void or return a reference
		// type.
		return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[] { service }, new InvocationHandler() {

			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				// args is null for a method with no parameters, so proxied methods need at least
				// the three arguments read below.
				Log.i(TAG, "proxy = " + proxy.getClass() + "method = " + method);
				for (int i = 0; i < args.length; i++) {
					Log.i(TAG, "args = " + args[i]);
				}

				String baseUrl = (String) args[0];
				String message = (String) args[1];
				NetService.Respose respose = (NetService.Respose) args[2];
				
				parseMethod(method);

				// With @GET("user/list") and baseUrl "B", mUrl is "/user/list" and the request
				// goes to "B/user/list".
				execute(mRequestMethod, baseUrl + mUrl, message, respose);
				return null;
			}
		});
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T request(final Class<T> service) {
		return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[] { service }, new InvocationHandler() {

			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				Log.i(TAG, "proxy = " + proxy.getClass() + "method = " + method);
				for (int i = 0; i < args.length; i++) {
					Log.i(TAG, "args = " + args[i]);
				}

				String baseUrl = (String) args[0];
				NetService.Respose respose = (NetService.Respose) args[2];

				parseMethod(method);

				// POST casts args[1] to a Map<String, String> of form fields and GET casts it to a
				// String. A method with neither annotation sends nothing, and its callback is
				// never called.
				if (TextUtils.equals("POST", mRequestMethod)) {
					Map<String, String> message = (Map<String, String>) args[1];
					executePost(baseUrl + mUrl, message, respose);
				} else if (TextUtils.equals("GET", mRequestMethod)) {
					String message = (String) args[1];
					executeGet(baseUrl + mUrl, message, respose);
				}
				return null;
			}
		});
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T requestPP(final Class<T> service) {
		return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[] { service }, new InvocationHandler() {

			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				Log.i(TAG, "proxy = " + proxy.getClass() + "method = " + method);
				for (int i = 0; i < args.length; i++) {
					Log.i(TAG, "args = " + args[i]);
				}

				String baseUrl = (String) args[0];
				NetService.Respose respose = (NetService.Respose) args[2];

				parseMethod(method);

				if (TextUtils.equals("POST", mRequestMethod)) {
					Map<String, String> message = (Map<String, String>) args[1];
					// Same path as request, except that POST goes through executePostPP, which
					// also hands the server's Date header to the callback.
					executePostPP(baseUrl + mUrl, message, respose);
				} else if (TextUtils.equals("GET", mRequestMethod)) {
					String message = (String) args[1];
					executeGet(baseUrl + mUrl, message, respose);
				}
				return null;
			}
		});
	}

	/**
	 * Execute http request.
	 * 
	 * @param requestMethod
	 *            "GET" or "POST"
	 * @param url
	 *            HTTP url
	 * @param message
	 *            Request message body or parameter
	 * @param respose
	 *            callback
	 */
	private <T> void execute(final String requestMethod, final String url, final String message, final NetService.Respose<T> respose) {
		new AsyncHttpUrlConnection(requestMethod, url, message, new AsyncHttpUrlConnection.AsyncHttpEvents() {

			@Override
			public void onHttpError(String errorMessage) {
				// Index 2 of the stack trace is the caller of this method, since 0 is
				// getStackTrace and 1 is the current frame; its line number goes to XLog.
				XLog.i(requestMethod + " request error = " + errorMessage, TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
				respose.onError(-2, errorMessage);
			}

			@Override
			public void onHttpComplete(String data) {
				XLog.i(url + " notloglimite httprequest success = " + data, TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
				try {
					Object result;
					Type type = TypeUtil.getInterfaceType(respose, 0);
					// The check is a substring test on the type name, so String itself and generic
					// types such as List<String> both skip Gson and receive the raw body.
					if (type.toString().contains(String.class.getName())) {// 如果是字符串的不在解析
						result = data;
					} else {
						Gson gson = new Gson();
						result = gson.fromJson(data, type);
					}
					// Arguments are status 0, the original message, the raw body and the decoded
					// value. Only JsonSyntaxException is caught; other exceptions from decoding
					// propagate out of this callback.
					respose.onSuccess(0, message, data, result);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					respose.onError(-2, e.toString());
				}

			}
		}).send();
	}

	private <T> void executePost(final String url, final Map<String, String> message, final NetService.Respose<T> respose) {
		OkHttpUtils.getInstance().postDataAsyn(url, message, new OkHttpUtils.NetCall() {

			@Override
			public void success(Call call, Response response) throws IOException {
				// Any status other than 200, including other 2xx codes, is reported as an error
				// whose text is the status, e.g. a 404 gives onError(-2, "404").
				if (response.code() != 200) {
					respose.onError(-2, response.code() + "");
					return;
				}
				// string() reads the whole body into memory and can be called only once per
				// response.
				String result = response.body().string();
				XLog.i(url + " notloglimite httprequest success = " + result, TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
				try {
					Object Data;
					Type type = TypeUtil.getInterfaceType(respose, 0);
					if (type.toString().contains(String.class.getName())) {// 如果是字符串的不在解析
						Data = result;
					} else {
						Gson gson = new Gson();
						Data = gson.fromJson(result, type);
					}
					// The form map is echoed back as its toString(), e.g. {id=1}.
					respose.onSuccess(0, message.toString(), result, Data);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					respose.onError(-2, e.toString());
				}
			}

			@Override
			public void failed(Call call, IOException e) {
				e.printStackTrace();
				respose.onError(-2, e.toString());
				XLog.i("request failed", TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
			}
		});

	}

	private <T> void executePostPP(final String url, final Map<String, String> message, final NetService.Respose<T> respose) {
		OkHttpUtils.getInstance().postDataAsyn(url, message, new OkHttpUtils.NetCall() {

			@Override
			public void success(Call call, Response response) throws IOException {
				if (response.code() != 200) {
					respose.onError(-2, response.code() + "");
					return;
				}
				String result = response.body().string();
				XLog.i(url + " notloglimite httprequest success = " + result, TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
				try {
					Object Data;
					Type type = TypeUtil.getInterfaceType(respose, 0);
					if (type.toString().contains(String.class.getName())) {// 如果是字符串的不在解析
						Data = result;
					} else {
						Gson gson = new Gson();
						Data = gson.fromJson(result, type);
					}
					// Headers.get returns null when the server sent no Date header, so the fifth
					// argument may be null.
					String commandtime = response.headers().get("Date");
					respose.onSuccess(0, message.toString(), result, Data, commandtime);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					respose.onError(-2, e.toString());
				}
			}

			@Override
			public void failed(Call call, IOException e) {
				e.printStackTrace();
				respose.onError(-2, e.toString());
				XLog.i("request failed", TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
			}
		});

	}

	private <T> void executeGet(final String url, final String message, final NetService.Respose<T> respose) {
		// message is neither appended to the URL nor sent; it is only passed back to onSuccess, so
		// any query string must already be part of url.
		OkHttpUtils.getInstance().getDataAsyn(url, new OkHttpUtils.NetCall() {
			@Override
			public void success(Call call, Response response) throws IOException {
				if (response.code() != 200) {
					respose.onError(-2, response.code() + "");
					return;
				}
				String result = response.body().string();
				XLog.i(url + " notloglimite httprequest success = " + result, TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
				try {
					Object Data;
					Type type = TypeUtil.getInterfaceType(respose, 0);
					if (type.toString().contains(String.class.getName())) {// 如果是字符串的不在解析
						Data = result;
					} else {
						Gson gson = new Gson();
						Data = gson.fromJson(result, type);
					}
					respose.onSuccess(0, message, result, Data);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					respose.onError(-2, e.toString());
				}
			}

			@Override
			public void failed(Call call, IOException e) {
				e.printStackTrace();
				respose.onError(-2, e.toString());
				XLog.i("request failed " + e.toString(), TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
			}
		});

	}

	/**
	 * @Description : 解析方法及其注解
	 */
	private void parseMethod(Method method) {
		Annotation[] annotations = method.getAnnotations();
		Type[] types = method.getGenericParameterTypes();
		Annotation[][] parameterAnnotations = method.getParameterAnnotations();

		for (Annotation annotation : annotations) {// 解析方法注解
			parseMethodAnnotation(annotation);
		}
		// getParameterAnnotations never returns null and i < length always holds inside the loop,
		// so flag stays true and every parameter is visited; types must be at least as long as
		// parameterAnnotations.
		boolean flag = (null != parameterAnnotations);
		for (int i = 0; i < parameterAnnotations.length; i++) {
			flag &= i < parameterAnnotations.length;
			if (!flag) {
				break;
			}
			parseParameterAnnotation(types[i], parameterAnnotations[i]);
		}

	}

	/**
	 * @Description : 解析方法注解
	 */
	private void parseMethodAnnotation(Annotation annotation) {

		// Every method annotation overwrites mUrl, so an extra annotation processed after GET or
		// POST resets the path to empty while mRequestMethod keeps its value.
		String url = "";
		if (annotation instanceof GET) {
			mRequestMethod = "GET";
			url = ((GET) annotation).value();
		} else if (annotation instanceof POST) {
			mRequestMethod = "POST";
			url = ((POST) annotation).value();
		}

		// An empty value maps to "" rather than "/", so the base URL is used unchanged.
		if (!TextUtils.isEmpty(url)) {
			mUrl = "/" + url;
		} else {
			mUrl = "";
		}

	}

	/**
	 * Only logs an empty line for a Body annotation; it changes neither mUrl nor mRequestMethod.
	 */
	private void parseParameterAnnotation(Type type, Annotation[] annotations) {

		for (Annotation annotation : annotations) {
			if (annotation instanceof Body) {
				 Log.i(TAG, "");
			}
		}

	}
}

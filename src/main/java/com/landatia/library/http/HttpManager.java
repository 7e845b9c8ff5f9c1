/*
 * Runs HTTP requests on AsyncTaskEx background tasks and reports each result to one
 * OnHttpListener. The public request methods build a Response holding a method code, URL, target
 * class, body entity and the current requestCode, then hand it to HttpTask. doInBackground calls
 * Server, reads a JSON envelope, and sets code, responseCode, error and data. onPostExecute hides
 * progress and calls onResponse only when code is 200, otherwise onFailure. addRequestCode,
 * unReceiverBroadcast and setListener change instance state that requests read, so they must be
 * called before the request they should affect.
 */
package com.landatia.library.http;

import android.content.Context;
import android.content.Intent;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.landatia.library.activity.BaseUtils;
import com.landatia.library.constants.BaseConstants;
import com.landatia.library.utils.AsyncTaskEx;
import com.landatia.library.utils.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.UnsupportedCharsetException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager{
    private static final String TAG = "HttpManager";

	private static final String ERROR_PARSE = "无法解析数据";
	private static final String ERROR_NOT_NETWORK = "网络无连接";
	private static final String ERROR_FAIL_CONNECTION = "网络连接不可用,请稍后重试";
	private static final String ERROR_OTHER = "出现错误了";
	private OnHttpListener listener;
	private Context context;
	/**
	 * This default is echoed back to the listener until addRequestCode replaces it.
	 */
	private int requestCode = -8802712;
	private boolean isReceiver = true;

	public HttpManager(Context context) {
		// Only the application context is kept, so a request outliving its activity holds no
		// reference to it. This is also why toLogin needs FLAG_ACTIVITY_NEW_TASK.
		this.context = context.getApplicationContext();
	}

	public final void doGet(String url, Class<?> cls, Object... obj) {
		statistical(url);
		// For a GET the arguments are expanded into the URL and no body is sent.
		executeAsync(0, buildURL(url, obj), cls, null);
	}

	public final void doPost(String url, Class<?> cls, List<NameValuePair> params) {
		statistical(url);
		executeAsync(4, url, cls, buildEntity(params));
	}

	public final void doPost(String url, Class<?> cls, JSONObject jsonObject) {
		statistical(url);
		executeAsync(4, url, cls, buildEntity(jsonObject));
	}

	public final void doPut(String url, Class<?> cls, List<NameValuePair> params) {
		statistical(url);
		executeAsync(2, url, cls, buildEntity(params));
	}

	public final void doPut(String url, Class<?> cls, JSONObject jsonObject) {
		statistical(url);
		executeAsync(2, url, cls, buildEntity(jsonObject));
	}

	/**
	 * A null list, or an encoding failure, leaves the entity null.
	 */
	private HttpEntity buildEntity(List<NameValuePair> params) {
		HttpEntity httpEntity = null;
		if (params != null)
			try {
			    httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		return httpEntity;
	}

	private HttpEntity buildEntity(JSONObject jsonObject) {
		StringEntity httpEntity = null;
		if (jsonObject != null) try {
		    httpEntity = new StringEntity(jsonObject.toString(), "UTF-8");
		    // The body is the JSON text in UTF-8, labelled application/json.
		    httpEntity.setContentType("application/json");
		} catch (UnsupportedCharsetException e) {
		}
		return httpEntity;
	}

	private void executeAsync(final int method, final String requestUrl, final Class<?> cls,
			final HttpEntity params) {
		// requestCode is copied at call time, so a later addRequestCode does not change requests
		// already queued.
		Response r = new Response();
		r.httpMethod = method;
		r.requestCode = requestCode;
		r.requestUrl = requestUrl;
		r.cls = cls;
		r.entity = params;
		r.requestType = -8802712;
		new HttpTask().execute(r);
	}

	public void executeUpload(final String requestUrl, final MultipartEntity reqEntity, final Class<?> cls) {
		statistical(requestUrl);
		Response r = new Response();
		r.httpMethod = 4;
		r.requestCode = requestCode;
		r.requestUrl = requestUrl;
		r.cls = cls;
		r.entity = reqEntity;
		// requestType 1 is the only value that sends the request to Server.uploadFile. Every other
		// value, including the one set in executeAsync, uses Server.request.
		r.requestType = 1;
		new HttpTask().execute(r);
	}

	/** 开始请求API **/
	class HttpTask extends AsyncTaskEx<Response, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isReceiver) showLoadingProgressDialog(context);
		}

		@Override
		protected Response doInBackground(Response... params) {
			Response r = params[0];
			JSONObject object;
			try {
				switch (r.requestType) {
                    case 1: // 上传文件
                        r = Server.uploadFile(r);
                        break;
                    default:
                        r = Server.request(r);
                        break;
				}
				if (r.data != null) {
                    LogUtil.info(getClass(), r.toString());
                    LogUtil.info(getClass(), r.data.toString());
                    object = new JSONObject(r.data.toString());
                    // The lowercase "code" envelope is read only when a target class was given.
                    // With a null cls the body falls through to the "Code" check or the
                    // structureless branch.
                    if (r.cls != null && !object.isNull("code")) {
                        r.code = object.getInt("code");
                        // The keys are checked in the order data, rowSet, row, and the last one
                        // present wins. A body with both "data" and "row" keeps the "row" string.
                        if (object.has("data")) {
                            r.data = object.getString("data");
                        }
                        if (object.has("rowSet")) {
                            r.data = object.getString("rowSet");
                        }
                        if (object.has("row")) {
                            r.data = object.getString("row");
                        }
                        // The listener then gets responseCode 202 with an empty error.
                        if (r.code == 202) { // 未登录，跳转登录页
                            toLogin();
                            r.responseCode = r.code;
                            r.error = object.getString("message");
                            r.error = "";
                        } else if (r.code == 201) {
                            r.responseCode = r.code;
                            r.error = object.getString("message");
                        } else if (r.code == 200) {
                            if (r.cls != null) {
                                r.data = new GsonBuilder().create().fromJson((String) r.data, r.cls);
                            }
                        } else if (r.code == 2000) {
                            if (r.cls != null) {
                                r.data = new GsonBuilder().create().fromJson((String) r.data, r.cls);
                            }
                        } else if (r.code == 500 || r.code == 501 || r.code == 4001 || r.code == 4002 || r.code == 4003) {
                            r.responseCode = r.code;
                            r.error = object.getString("message");
                        } else {
                            // Any other code throws with the raw data as its message; the catch
                            // below turns that into responseCode 504.
                            throw new HttpResponseException((String) r.data);
                        }
                    } else if (!object.isNull("Code")) {
                        // In the capitalised "Code" envelope, 0 means success and is remapped to
                        // 200 so onPostExecute treats it as one. Other values report "Msg".
                        if ((r.code = object.getInt("Code")) == 0) {
                            r.code = 200;
                            if (r.cls != null) {
                                r.data = new GsonBuilder().create().fromJson((String) r.data, r.cls);
                            }
                        } else {
                            r.responseCode = r.code;
                            r.error = object.getString("Msg");
                        }
                    } else { // 返回的是无固定结构的数据
                        // The whole body is parsed into cls.
                        r.code = 200;
                        if (r.cls != null) {
                            r.data = new GsonBuilder().create().fromJson((String) r.data, r.cls);
                        }
                    }
				}
			} catch (HttpResponseException e) {
				// The catch order matters: HttpHostConnectException, ConnectTimeoutException and
				// ClientProtocolException are IOException subclasses, and JsonParseException is a
				// RuntimeException, so each must be caught before its parent type.
				r.responseCode = 504;
				r.error = e.getMessage() == null ? ERROR_OTHER : e.getMessage();
			} catch (JsonParseException e) {
				if (r.toString().startsWith("{\"data\":"))
					r.responseCode = 501;
				else r.responseCode = 502;
				r.error = ERROR_PARSE;
			} catch (JSONException e) {
				if (r.toString().startsWith("{\"data\":"))
					r.responseCode = 501;
				else r.responseCode = 502;
				r.error = ERROR_PARSE;
			} catch (HttpHostConnectException e) {
				r.responseCode = 502;
				r.error = ERROR_NOT_NETWORK;
			} catch (ConnectTimeoutException e) { // 网络不稳定时，不能连接到服务器
				r.responseCode = 503;
				r.error = ERROR_FAIL_CONNECTION;
			} catch (ClientProtocolException e) {
				r.responseCode = 504;
				r.error = ERROR_OTHER;
				e.printStackTrace();
            } catch (IOException e) { // 网络不稳定possibly due to connection timeout.
				r.responseCode = 505;
				r.error = ERROR_FAIL_CONNECTION;
            } catch (RuntimeException e) {
                r.responseCode = 506;
                r.error = ERROR_OTHER;
            } catch (Exception e) {
                r.responseCode = 507;
                r.error = ERROR_OTHER;
			}
			return r;
		}

		@Override
		protected void onPostExecute(Response r) {
			super.onPostExecute(r);
			// Progress is hidden before the listener runs, and only when the request was allowed
			// to show it.
			if (isReceiver) dismissProgressDialog(context);
			if (listener != null) {
				// Only code 200 is success; every other code, including an unset one, goes to
				// onFailure.
				if (r.code == 200)
					listener.onResponse(r.data, r.requestCode);
				else {
                    if(r.error != null) LogUtil.error(HttpManager.class, r.error);
					listener.onFailure(r.error, r.responseCode, r.requestCode);
				}
			}
		}
	}

	private static final String UMENG_EVENT_ID = "path";

    private void statistical(String url) {
		if (BaseConstants.PRODUCTION_MODEL) {
		}
	}

	/** 登录已失效(code 202): 清除登录信息, 关闭所有页面, 回到登录页(提示已在其它设备登录) **/
	public void toLogin() throws ClassNotFoundException {
		// Stored login state is cleared first, then an exit broadcast is sent before the login
		// screen opens.
		clearUserInfo();
		BaseUtils.requestExit(context);
		// The application context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		Class<?> clazz = Class.forName("com.milania.hbd.LoginActivity");
		Intent intent = new Intent(context, clazz);
		// The started login screen receives the boolean extra "relist" set to true.
		intent.putExtra("relist", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void clearUserInfo() {
		try {
			// Each step is reflective, and any failure is printed and ignored, so toLogin still
			// goes on to the exit and the login screen.
			Class<?> clazz = Class.forName("com.milania.hbd.db.DbConfig");
			Constructor<?> constructor = clazz.getConstructor(Context.class);
			Object dc = constructor.newInstance(context);
			Method method = clazz.getMethod("setIsFirst", Boolean.class);
			method.invoke(dc, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 选定请求回调函数的ID,需先于请求调用 **/
	public void addRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	/** 不显示加载进度,需先于请求调用 **/
	public void unReceiverBroadcast() {
		isReceiver = false;
	}

	/** 设置接口监听 **/
	public void setListener(OnHttpListener listener) {
		this.listener = listener;
	}

	/**
	 * Calling with no varargs passes an empty array, not null, so the template expansion still
	 * runs; only an explicit null returns url unchanged.
	 */
	public String buildURL(String url, Object... obj) {
		String u;
		if (obj != null) {
			UriTemplate template = new UriTemplate(url);
			u = template.expand(obj).toString();
		} else {
			u = url;
		}
		return u;
	}

}

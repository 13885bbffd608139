/*
 * Wraps the app's HTTP calls to its server and turns their replies into JSON or model objects.
 * Each method builds either a UTF-8 form-encoded POST or a GET with a hand-built query string, and
 * runs it on a new DefaultHttpClient. On an accepted status it parses the body as a JSONObject; on
 * any other status or any exception it returns null, except registration, which returns an id
 * string. The public fields params, request, get, client and response are shared by all methods
 * and reassigned on every call, so they only ever hold the most recent call's objects.
 * appAnnouncementList also saves announcements to local storage or reads them back.
 */
package com.bridavik.utils;

import android.content.Context;
import android.net.Uri;

import com.bridavik.vo.PalaceInformation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 故宫 业务逻辑
 */

public class GugongManager {

	private Context context;// 上下文

	/**
	 * Holds the last call's form pairs, POST, GET, client and response; each method overwrites the
	 * ones it uses before sending.
	 */
	public List<NameValuePair> params;
	public HttpPost request;
	public HttpGet get;
	public HttpClient client;
	public HttpResponse response;

	// 初始化
	public void setContext(Context context) {
		this.context = context;
	}

	/***
	 * 
	 * 功能 【登录】
	 * 
	 * @param URL
	 *            接口
	 * @return 返回值
	 * */
	public JSONObject getLoginUser(String URL, String id, String login,
			String password) {
		// Credentials travel as form fields in the POST body, not in the URL.
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appUUID", id));
		params.add(new BasicNameValuePair("login", login));
		params.add(new BasicNameValuePair("password", password));
		request = new HttpPost(URL);
		try {
			// The UTF-8 charset makes non-ASCII characters, such as Chinese nicknames or
			// passwords, percent-encode as UTF-8 bytes.
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			client = new DefaultHttpClient();
			response = client.execute(request);

			// A 405 body is parsed as well as a 200 body, so the caller gets the server's JSON
			// even when login is refused with 405.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
					|| response.getStatusLine().getStatusCode() == HttpStatus.SC_METHOD_NOT_ALLOWED) {

				String str = EntityUtils.toString(response.getEntity());
				// A body that is not valid JSON throws JSONException, which the catch below turns
				// into a null return.
				return new JSONObject(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on any status other than 200 or 405, or after an exception; callers must check
		// for null.
		return null;
	}

	/***
	 * 
	 * 功能 【注册】
	 * 
	 * @param URL
	 *            接口
	 * @return 返回值
	 * */
	public String getRegisterUser(String URL, String id, String login,
			String password, String nickname) {
		// Stays null unless the status is 200 and the reply has result.id.
		String userId = null;
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appUUID", id));
		params.add(new BasicNameValuePair("login", login));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("nickname", nickname));
		request = new HttpPost(URL);
		try {
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			client = new DefaultHttpClient();
			response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				String str = EntityUtils.toString(response.getEntity());
				JSONObject mjson = new JSONObject(str);
				// getJSONObject and getString throw if "result" or "id" is absent, and the catch
				// then leaves userId null.
				JSONObject objInfo = mjson.getJSONObject("result");
				userId = objInfo.getString("id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userId;
	}

	/***
	 * 
	 * 功能 【查找人】
	 * 
	 * @param URL
	 *            接口
	 * @return 返回值
	 * */
	public JSONObject findUser(String URL, String id, String phone) {

		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", id));
		params.add(new BasicNameValuePair("search", phone));
		request = new HttpPost(URL);
		try {
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			client = new DefaultHttpClient();
			response = client.execute(request);

			// As in login, a 405 reply is still parsed and returned.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
					|| response.getStatusLine().getStatusCode() == HttpStatus.SC_METHOD_NOT_ALLOWED) {

				String str = EntityUtils.toString(response.getEntity());
				return new JSONObject(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/***
	 * 
	 * 功能 【发送添加朋友】
	 * 
	 * @param URL
	 *            接口
	 * @return 返回值
	 * */
	public JSONObject applyfor(String URL, String id, String reciverProxyId,
			String message, boolean locNotify, float locLong, float locLat,
			boolean friendInvite) {

		// Only the message is passed through Uri.encode; the other values are inserted as they
		// are. Booleans print as "true" or "false" and floats use Float.toString, so a longitude
		// of 116.39732f becomes "116.39732".
		String url = URL + "?senerdId=" + id + "&reciverProxyId="
				+ reciverProxyId + "&message=" + Uri.encode(message) + "&locNotify="
				+ locNotify + "&locLong=" + locLong + "&locLat=" + locLat
				+ "&friendInvite=" + friendInvite;
		get = new HttpGet(url);

		try {
			client = new DefaultHttpClient();
			response = client.execute(get);

			// Unlike login, only 200 counts as success here; every other status yields null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				String str = EntityUtils.toString(response.getEntity());
				return new JSONObject(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/***
	 * 
	 * 功能 【加关注朋友列表】
	 * 
	 * @param URL
	 *            接口
	 * @return 返回值
	 * */
	public JSONObject getFriendList(String URL, String id) {

		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", id));
		request = new HttpPost(URL);
		try {
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			client = new DefaultHttpClient();
			response = client.execute(request);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				String str = EntityUtils.toString(response.getEntity());
				return new JSONObject(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/***
	 * 
	 * 功能 【发送查找人】
	 * 
	 * @param URL
	 *            接口
	 * @return 返回值
	 * */
	public JSONObject sendFindPersonMsg(String URL, String id, String reciverProxyId,
			String message, boolean locNotify, float locLong, float locLat,
			boolean friendInvite) {

		// Builds the same query as applyfor, with the same keys and encoding, and sends it to
		// whichever URL the caller passes.
		String url = URL + "?senerdId=" + id + "&reciverProxyId="
				+ reciverProxyId + "&message=" + Uri.encode(message) + "&locNotify="
				+ locNotify + "&locLong=" + locLong + "&locLat=" + locLat
				+ "&friendInvite=" + friendInvite;
		get = new HttpGet(url);

		try {
			client = new DefaultHttpClient();
			response = client.execute(get);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				String str = EntityUtils.toString(response.getEntity());
				return new JSONObject(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/***
	 * 
	 * 功能 【获取查找人列表】
	 * 
	 * @param URL
	 *            接口
	 * @return 返回值
	 * */
	public JSONObject getFindPersonMsgList(String URL, String userId, int page,
			int size) {

		// Page and size are sent unchecked, so the server alone decides how zero or negative
		// values are handled.
		String url = URL + "?userId=" + userId + "&page=" + page + "&size="
				+ size;
		get = new HttpGet(url);

		try {
			client = new DefaultHttpClient();
			response = client.execute(get);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				String str = EntityUtils.toString(response.getEntity());
				return new JSONObject(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/***
	 * 
	 * 功能 【获取添加朋友列表】
	 * 
	 * @param URL
	 *            接口
	 * @return 返回值
	 * */
	public JSONObject getFriendApplyForList(String URL, String userId, int page,
			int size) {

		String url = URL + "?userId=" + userId + "&page=" + page + "&size="
				+ size;
		get = new HttpGet(url);

		try {
			client = new DefaultHttpClient();
			response = client.execute(get);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				String str = EntityUtils.toString(response.getEntity());
				return new JSONObject(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/***
	 * 
	 * 功能 【获取同意接受朋友回执】
	 * 
	 * @param URL
	 *            接口
	 * @return 返回值
	 * */
	public JSONObject getAcceptFriendApplyfor(String URL, String userId,
			String inviteMessageId) {

		// inviteMessageId is not URL-encoded, so it must already be safe to use in a query string.
		String url = URL + "?userId=" + userId + "&inviteMessageId="
				+ inviteMessageId;
		get = new HttpGet(url);

		try {
			client = new DefaultHttpClient();
			response = client.execute(get);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				String str = EntityUtils.toString(response.getEntity());
				return new JSONObject(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/***
	 * 
	 * 功能 【获取推送公告列表】
	 * 
	 * @param URL
	 *            接口
	 * @return 返回值
	 * */
	public JSONObject getPushMsg(String URL, String userId,
			int page, int size) {

		String url = URL + "?userId=" + userId + "&page=" + page + "&size="
				+ size;
		get = new HttpGet(url);

		try {
			client = new DefaultHttpClient();
			response = client.execute(get);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				String str = EntityUtils.toString(response.getEntity());
				return new JSONObject(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/***
	 * 
	 * 功能 【清除查找人、添加朋友轮询信息】
	 * 
	 * @param URL
	 *            接口
	 * @return 返回值
	 * */
	public JSONObject getClearAcceptMsg(String URL, String userId) {

		// Sends only the user id; the reply JSON is returned unparsed for the caller to read.
		String url = URL + "?userId=" + userId;
		get = new HttpGet(url);

		try {
			client = new DefaultHttpClient();
			response = client.execute(get);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				String str = EntityUtils.toString(response.getEntity());
				return new JSONObject(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/***
	 * 
	 * 功能 【取消好友】
	 * 
	 * @param URL
	 *            接口
	 * @return 返回值
	 * */
	public JSONObject deleteFriend(String URL, String userId,
			String removeProxyId) {

		// removeProxyId is inserted without encoding, just like userId.
		String url = URL + "?userId=" + userId + "&removeProxyId=" + removeProxyId;
		get = new HttpGet(url);

		try {
			client = new DefaultHttpClient();
			response = client.execute(get);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				String str = EntityUtils.toString(response.getEntity());
				return new JSONObject(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/***
	 * 
	 * 功能 【获取故宫最新公告】
	 * 
	 * @return 返回值
	 * */
	public List<PalaceInformation> appAnnouncementList(String userId, int page,
			int size, boolean isSave) {

		// The endpoint is fixed by UtilStr.PUSHMESSAGE_URL and is not a parameter.
		String url = UtilStr.PUSHMESSAGE_URL + "?userId="
				+ userId + "&page=" + page + "&size=" + size;
		// Starts empty, so a 200 reply with a non-"null" error or no content gives an empty list
		// and no local read.
		List<PalaceInformation> list = new ArrayList<PalaceInformation>();

		get = new HttpGet(url);
		try {
			client = new DefaultHttpClient();
			response = client.execute(get);

			// For any status other than 200, the list is replaced by whatever
			// SdUtil.readInternetViewConsultTxt returns.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				String str = EntityUtils.toString(response.getEntity());
				JSONObject mjson = new JSONObject(str);
				// org.json's getString turns a JSON null into the text "null", so a reply with
				// "error": null passes this test. A missing "error" key throws and sends control
				// to the local-read fallback.
				if (mjson.getString("error").equals("null")) {
					JSONObject result = mjson.getJSONObject("result");
					// optJSONArray returns null when "content" is missing or is not an array;
					// length() then throws, and the catch loads the local copy.
					JSONArray jsonarray = result.optJSONArray("content");
					if (jsonarray.length() != 0) {
						// The page flags and page count are read once per reply and copied onto
						// every item. For example, page 0 of 3 gives each item firstPage=true,
						// lastPage=false and totalPages=3.
						boolean firstPage = result.getBoolean("firstPage");
						boolean lastPage = result.getBoolean("lastPage");
						int totalPages = result.getInt("totalPages");
						for (int i = 0; i < jsonarray.length(); i++) {
							PalaceInformation palaceInformation = new PalaceInformation();
							palaceInformation.setPushTime(jsonarray
									.getJSONObject(i).getString("pushTime"));
							palaceInformation.setTitle(jsonarray
									.getJSONObject(i).getString("title"));
							palaceInformation.setContent(jsonarray
									.getJSONObject(i).getString("content"));
							// Any item missing pushTime, title, content or id throws. Items
							// already added are then dropped, because the catch replaces the whole
							// list with the local copy.
							palaceInformation.setId(jsonarray.getJSONObject(i).getString("id"));
							palaceInformation.setFirstPage(firstPage);
							palaceInformation.setLastPage(lastPage);
							palaceInformation.setTotalPages(totalPages);
							list.add(palaceInformation);
						}
						// Saving happens only when the caller asks for it and the server returned
						// at least one item, so an empty page does not overwrite the stored data.
						if (isSave) {
							if (list.size() > 0) {
								// 保存数据到本地
								SdUtil.saveInternetViewConsultTxt(list);
							}
						}
					}
				}

			} else {
				// 从本地读数据
				list = SdUtil.readInternetViewConsultTxt();
			}
		} catch (Exception e) {
			// Network errors, malformed JSON and missing keys all end here, and the result becomes
			// the locally stored list instead.
			e.printStackTrace();
			// 从本地读数据
			list = SdUtil.readInternetViewConsultTxt();
		}
		// Returns server items, the local copy, or an empty list, depending on which path above
		// was taken.
		return list;
	}
}

/*
 * Caches loaded native ad responses and hands them to waiting callbacks, keyed by an ad parameter
 * string. getAdvItem maps an advId to a parameter string picked from a "|"-separated list, queues
 * the caller's callback under that string, and calls tryGetItem. tryGetItem serves the response
 * already in use for that parameter until its deadline passes. Otherwise it takes the oldest
 * cached response, or, if none is cached, starts a single load through an item built by the
 * provider. The provider reports back through advCallback, which either queues the new response
 * and retries tryGetItem or fails every waiting callback.
 */
package cn.norrovia.base;

import android.app.Activity;

import cn.norrovia.base.myinterface.ULINativeAdvItem;
import cn.norrovia.base.myinterface.ULINativeAdvItemCallback;
import cn.norrovia.base.myinterface.ULINativeAdvItemProvider;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ULNativeAdvItemCacher {
	/**
	 * Only gates printDebug output; error logs are written regardless.
	 */
	public static boolean debug = true;
	public static final String TAG = "ULNativeAdvItemCacher";
	/**
	 * One loader per parameter string, built by the provider on first need and reused for every
	 * later load of that parameter.
	 */
	private HashMap<String,ULINativeAdvItem> nativeAdvItemMap = new HashMap<String, ULINativeAdvItem>();
	/**
	 * Loaded responses not yet handed out, oldest first; a response stays here until a later
	 * tryGetItem polls it.
	 */
	private HashMap<String,Queue<Object>> nativeResponseCacheQueueMap = new HashMap<String,Queue<Object>>();
	/**
	 * The response currently handed out for each parameter; later callers get this same object
	 * until its deadline passes.
	 */
	private HashMap<String,Object> nativeResponseUsingMap = new HashMap<String,Object>();
	/**
	 * Values are absolute deadlines in epoch milliseconds, set to the hand-out time plus
	 * responseCacheTimeout.
	 */
	private HashMap<String,Long> nativeResponseUsingTimeOutMap = new HashMap<String,Long>();//拿出来使用的消除时间map
	/**
	 * True while a load is running for a parameter, so further requests only queue their callbacks
	 * instead of starting a second load.
	 */
	private HashMap<String,Boolean> requestingMap = new HashMap<String,Boolean>();
	private HashMap<String,Queue<CacheCallback>> nativeAdvCallbackQueueMap = new HashMap<String,Queue<CacheCallback>>();
	/**
	 * Only the most recent choice per advId is kept; pollUsingItem reads it.
	 */
	private HashMap<String,String> randomParamAdvIdMap = new HashMap<String,String>();
	private JsonObject advInfoObj = null;
	private JsonObject paramListObj = null;
	private JsonObject paramProbabilityListObj = null;
	private Activity showActivity = null;
	//广告调用回调
	private ULINativeAdvItemCallback advCallback = null;
	//环境中广告提供器
	private ULINativeAdvItemProvider nativeAdvItemProvider = null;
	//广告接口超时时间
	private int responseCacheTimeout = MAX_NATIVE_RESPONSE_CACHE_TIMEOUT;
	//超时时间校准 默认时间
	public static final int DEFAULT_NATIVE_RESPONSE_CACHE_TIMEOUT = 15000; // 15s
	//超时时间校准 最大时间
	public static final int MAX_NATIVE_RESPONSE_CACHE_TIMEOUT = 30000; // 30s
	//对回调的jsonObject的关联(广告调取回调的JSONObject与getItem的JSONObject)
	private HashMap<CacheCallback,JsonObject> nativeCallBackJsonMap = new HashMap<CacheCallback,JsonObject>();
	//对使用中的广告对象的记录
	public HashMap<Object,String> nativeItemParamsMap = new HashMap<Object,String>();

	/**
	 * 拉取广告的回调 接口
	 *
	 */
	public interface CacheCallback
	{
		/**
		 * 在此回调内调用对应的广告展示.
		 * @param gameJson
		 * @param response
		 */
		public void onGetAdItem(JsonObject gameJson, Object response);


		/**
		 * 失败记录回调
		 * @param _jsonObject 需要记录信息
		 * @param _response 返回的类型
		 * @param error      其他类型提示
		 */
		public void onGetAdItemFailed(JsonObject _jsonObject, Object _response, Object error);
	}

	/**
	 * 初始化广告信息
	 * @param _advInfoObj   原生环境的广告ID配置
	 * @param _paramListObj 原生环境的 原生广告的保存位置
	 * @param provider 广告提供器
	 */
	public ULNativeAdvItemCacher(JsonObject _advInfoObj, JsonObject _paramListObj,JsonObject _paramProbabilityListObj , ULINativeAdvItemProvider provider){
		//超时时间设置
		responseCacheTimeout = ULCop.getCopIntRange(ULCop.ADV_NATIVE_RESPONSE_CACHE_TIMEOUT, DEFAULT_NATIVE_RESPONSE_CACHE_TIMEOUT,0,MAX_NATIVE_RESPONSE_CACHE_TIMEOUT);
		ULLog.e(TAG, "ULNativeAdvItemCacher set responseCacheTimeout :" + responseCacheTimeout);

		// If init returns early, paramListObj stays null and every getAdvItem call fails with
		// "param is null".
		init(_advInfoObj,_paramListObj,_paramProbabilityListObj,provider);
	}


	/**
	 * 初始化方法 负责关联信息
	 * @param _advInfoObj   原生环境广告ID配置
	 * @param _paramListObj 原生环境的 原生广告保存位置
	 * @param provider      广告提供器
	 */
	private void init(JsonObject _advInfoObj, JsonObject _paramListObj,JsonObject _paramProbabilityListObj, ULINativeAdvItemProvider provider) {

		// Without a parameter list the provider and advCallback are also left unset.
		if (null == _paramListObj) {
			ULLog.e(TAG, "init : _paramListObj Is Null Return !");
			return;
		}

		//关联数据
		advInfoObj = JsonObject.readFrom(_advInfoObj.toString());
		// These are re-parsed from their text, so the removal loop below edits only private copies
		// and never the caller's objects.
		paramListObj = JsonObject.readFrom(_paramListObj.toString());
		if (null != _paramProbabilityListObj) {
			paramProbabilityListObj = JsonObject.readFrom(_paramProbabilityListObj.toString());
		}
		nativeAdvItemProvider = provider;

		//配置缺项清理
		List<String> list = advInfoObj.names();
		// The names are copied into an array before the loop, and the loop then removes entries
		// from advInfoObj.
		String[] keys = new String[list.size()];
		list.toArray(keys);
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			// An advId stays in advInfoObj only when paramListObj has the same key.
			if (paramListObj.get(key) == null) {
				ULLog.e(TAG, String.format("init : Advid %s Has None NativeAdvParams, Ignore This Advid !", key));
				advInfoObj.remove(key);
			}
		}


		//广告调取回调实现
		advCallback = new ULINativeAdvItemCallback() {
			@Override
			public void onGetItemSuccessed(JsonObject gameJson, Object response, String advParam) {
				//广告回调store到队列中
				Queue<Object> cacheQueue = getNativeResponseCacheQueue(advParam);
				// The response is queued even when no callback is waiting, and it waits there for
				// a later request.
				cacheQueue.offer(response);

				//标识广告调取中的状态
				Boolean requestingFlag = requestingMap.get(advParam);
				// The retry happens only while the flag set by tryGetItem is present, so the
				// waiting callbacks are served right away. They get a response in use that has not
				// expired, or this newly queued one.
				if (requestingFlag != null && requestingFlag) {
					requestingMap.remove(advParam);
					tryGetItem(advParam,gameJson);
				}
			}

			@Override
			public void onGetItemFailed(JsonObject gameJson,Object response,String advParam, Object error) {
				Boolean requestingFlag = requestingMap.get(advParam);
				// A failure with no load marked as running is ignored. Otherwise every callback
				// queued for this parameter gets the error.
				if (requestingFlag != null && requestingFlag) {
					requestingMap.remove(advParam);
					callFailed(advParam, error);
				}
			}
		};
	}

	/**
	 * 设置Activity 环境
	 * @param sActivity 当前的APP启动的Activity环境是哪个
	 */
	public void setActivity(Activity sActivity) {
		// Must be set before the first load of any parameter; if it is missing, tryGetItem fails
		// the waiting callbacks.
		showActivity = sActivity;
	}

	/**
	 * 使用此方法取出缓存的信息
	 * @param advParam
	 * @return
	 */
	private Queue<Object> getNativeResponseCacheQueue(String advParam){
        // Creates and registers an empty queue on first access, so callers never receive null.
        Queue<Object> queue = nativeResponseCacheQueueMap.get(advParam);
        if (queue == null) {
			queue = new LinkedList<Object>();
			nativeResponseCacheQueueMap.put(advParam, queue);
		}

        return  queue;
	}

	/**
	 * 处理回调
	 * @param advParam
	 * @return
	 */
	private Queue<CacheCallback> getCallbackQueue(String advParam){
        Queue<CacheCallback> callbackQueue = nativeAdvCallbackQueueMap.get(advParam);
        if (callbackQueue == null) {
			callbackQueue = new LinkedList<CacheCallback>();
			nativeAdvCallbackQueueMap.put(advParam, callbackQueue);
        }
		return  callbackQueue;
	}

    /**
     * callback must not be null: it is invoked directly on failure and queued otherwise.
     */
    public void getAdvItem(String advId,JsonObject gameJson, CacheCallback callback)
    {
		JsonValue param = null;
		if (null != paramListObj)
		{
			param = paramListObj.get(advId);
		}

		//无数据退出
        if(param==null)
        {
			ULLog.e(TAG, String.format("getAdvItem : Advid %s Has None NativeAdvParams, Ignore This Advid !", advId));
			// This failure is reported synchronously, and nothing is queued.
			callback.onGetAdItemFailed(gameJson, null, "param is null");
			return;
        }

		//拉去广告位，ID关联关系
		JsonValue paramProbability = null;
		if (null != paramProbabilityListObj) {
			paramProbability = paramProbabilityListObj.get(advId);
		}

		//按概率选取广告参数
		String paramProbabilityString = "";
		if (null != paramProbability) {
			paramProbabilityString = paramProbability.asString();
		}
        // When there is no probability entry, an empty string is passed. The result becomes the
        // key for every map below.
        String paramString=ULTool.getProbabilityParamBySplit(param.asString(), paramProbabilityString, "\\|");
        // Overwritten on every call, so pollUsingItem sees only the latest pick for this advId.
        randomParamAdvIdMap.put(advId,paramString);
        // Keyed by callback instance. If the same callback is queued twice before being served, it
        // appears twice in the queue. The first dispatch removes this entry, so the second
        // dispatch receives a null gameJson.
        nativeCallBackJsonMap.put(callback,gameJson);
		Queue<CacheCallback> queue=getCallbackQueue(paramString);
		queue.offer(callback);
		// gameJson is also the argument to load if a fetch is needed.
		tryGetItem(paramString,gameJson);
    }

	/**
	 * 广告调取执行
	 * @param paramString
	 * @param gameJson
	 */
	private void tryGetItem(String paramString,JsonObject gameJson)
	{
		printDebug( "tryGetItem " + paramString);
		Object response= nativeResponseUsingMap.get(paramString);
		// For a response handed out at 1000 ms with a 15000 ms timeout, the deadline is 16000.
		// Calls before that reuse it; a later call disposes it through the
		// ULNativeAdvResponseDataItem cast, which throws for any other response type.
		Long timeOutTick=nativeResponseUsingTimeOutMap.get(paramString);

		//清理过期的广告，重新发起拉去
		if (null != response && null != timeOutTick && timeOutTick.longValue() < System.currentTimeMillis())
		{
			((ULNativeAdvResponseDataItem)response).onDispose();
			// The local response variable stays non-null after this removal, so the timeout test
			// below is what sends an expired parameter into the refill branch.
			nativeResponseUsingMap.remove(paramString);
		}

		//使用 & 清理
		if (null == response || (null != timeOutTick && timeOutTick.longValue() < System.currentTimeMillis()))
		{
			// Reached when nothing is in use for this parameter, or the one in use has just
			// expired.
			response=getNativeResponseCacheQueue(paramString).poll();//从队列里取出一个response
            if(response==null) {
                Boolean requestingFlag = requestingMap.get(paramString);
                // A load is already running: the callback stays queued and is served when
                // advCallback fires.
                if (requestingFlag != null && requestingFlag) return;
                //否则放入requestingMap
                requestingMap.put(paramString, true);
                ULINativeAdvItem advItem= nativeAdvItemMap.get(paramString);
                if (advItem == null) {
                    if (null == showActivity) {
                        ULLog.e(TAG, "tryGetItem showActivity Is Null,Ignore This Request! Please Use Function setActivity!");
                        // The flag is cleared before failing, so a request made after setActivity
                        // can start a load.
                        requestingMap.remove(paramString);
                        callFailed(paramString, "showActivity is null");
                        return;
                    }
                    advItem = nativeAdvItemProvider.getItem(showActivity, paramString, advCallback);//获取一个ULINativeAdvItem
                    nativeAdvItemMap.put(paramString, advItem);//存储广告参数和ULINativeAdvItem的对应关系
                }
                // Results arrive through advCallback, not as a return value.
                advItem.load(gameJson);
                return;
            }

            //使用统计
            nativeResponseUsingMap.put(paramString, response);
			// This entry outlives pollUsingItem's removal of the response; with nothing in use,
			// the next tryGetItem polls the queue anyway.
			nativeResponseUsingTimeOutMap.put(paramString, System.currentTimeMillis() + responseCacheTimeout);

			//原生广告的对象和存储位置的关联
			nativeItemParamsMap.put(response,paramString);
		}

		//广告位成功拉去回调
		callSuccess(paramString,response);
	}

	/**
	 * 广告拉起回调
	 * @param advParam
	 * @param response
     */
	private void callSuccess(String advParam,Object response)
	{
		// Every waiting callback receives the same response object, each paired with the gameJson
		// it registered.
		printDebug( "tryGetItem callSuccess " + advParam);
		Queue<CacheCallback> queue=getCallbackQueue(advParam);
        CacheCallback callback;
        while (true) {
            callback = queue.poll();
            // The loop ends only when the queue is empty, so callbacks queued during dispatch are
            // served too.
            if (callback==null) return;
			JsonObject gameJson = nativeCallBackJsonMap.get(callback);
			nativeCallBackJsonMap.remove(callback);
			callback.onGetAdItem(gameJson, response);
        }
	}

	/**
	 * 广告回调调用
	 * @param advParam
	 * @param error
     */
    private void callFailed(String advParam,Object error) {
		// Each callback gets a null response and the same error.
		printDebug( "tryGetItem callFailed " + advParam);
        Queue<CacheCallback> queue=getCallbackQueue(advParam);
        CacheCallback callback;
        while (true) {
            callback = queue.poll();
            if (callback == null) return;
			JsonObject gameJson = nativeCallBackJsonMap.get(callback);
			nativeCallBackJsonMap.remove(callback);
			callback.onGetAdItemFailed(gameJson, null, error);
        }
    }

	/**
	 * 获取正确的广告位调用结果
	 * @param advId
	 * @return
     */
	public Object pollUsingItem(String advId) {
		// The in-use response is returned and removed, so the next tryGetItem for this parameter
		// takes a cached response or loads a new one.
		String paramString = randomParamAdvIdMap.get(advId);
		Object response = null;
		if (paramString == null) {
			ULLog.e(TAG, String.format("getNativeResponseUsingMap : Advid %s Has None randomParam, Ignore This Advid !", advId));
			response = null;
		}
		else {
			response = nativeResponseUsingMap.get(paramString);
			nativeResponseUsingMap.remove(paramString);
		}
		return response;
	}

    /**
     * Static, so the debug flag applies to all instances.
     */
    public static void printDebug(String content){
        if(debug)
            ULLog.i(TAG, content);
    }
}

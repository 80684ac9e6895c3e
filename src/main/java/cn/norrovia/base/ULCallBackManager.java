/*
 * Collects ad lifecycle events per request serial number and turns them into result and click
 * reports sent over JSON-RPC. callBackInit registers a request's data and marks it open.
 * callBackEntry drops events for requests already closed and records every other event in that
 * request's history. manageCallBack then decides whether to report, based on the ad type looked up
 * from advId. All state lives in three maps held by the shared instance.
 */
package cn.norrovia.base;

import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ULCallBackManager {
	private static final String TAG = "ULCallBackManager";

	private static ULCallBackManager instance;
	/**
	 * Maps a serial number to whether later events for that request are ignored; video outcomes
	 * set it to true, while init or a first event sets it to false.
	 */
	private HashMap<Integer, Boolean> advRefuseCallBackMap;
	/**
	 * Maps a serial number to every event received for it, in arrival order; repeat detection
	 * counts entries here.
	 */
	private HashMap<Integer, ArrayList<CallBack>> advCallBackMap;
	/**
	 * Maps a serial number to the ad data passed to callBackInit.
	 */
	private HashMap<Integer, JsonObject> advRequestSerialNumDataMap;
	/**
	 * The null checks run before any assignment, so each map is always created fresh here.
	 */
	public ULCallBackManager(){
		if (advRefuseCallBackMap==null){
			advRefuseCallBackMap=new HashMap<>();
		}
		if(advCallBackMap==null){
			advCallBackMap=new HashMap<>();
		}
		if(advRequestSerialNumDataMap==null){
			advRequestSerialNumDataMap=new HashMap<>();
		}
	}
	public enum CallBackType
	{
		success,//成功
		failed,//失败
		cancel, //取消
		clicked,//点击
		close,//关闭
		timeout, //超时
		ready,//缓存完毕
		show,//显示
	}
	/**
	 * One recorded event: its type and the data that arrived with it.
	 */
	private class CallBack{
			private CallBackType type;
			private JsonObject data;

		/**
		 * constructor
		 * @param type
		 * @param data
		 */
		public CallBack(CallBackType type, JsonObject data) {
				this.type = type;
				this.data = data;
			}

		/**
		 * get type.
		 * @return
		 */
		public CallBackType getType() {
				return type;
			}

		/**
		 * set type.
		 * @param type
		 */
		public void setType(CallBackType type) {
				this.type = type;
			}

		/**
		 * get data.
		 * @return
		 */
		public JsonObject getData() {
				return data;
			}

		/**
		 * set data.
		 * @param data
		 */
		public void setData(JsonObject data) {
				this.data = data;
			}
	}

	/**
	 * get instance.
	 * @return
	 */
	public static ULCallBackManager getInstance() {
		// Created on first call; later calls return the same instance and therefore the same maps.
		if (instance==null){
			instance=new ULCallBackManager();
		}
		return instance;
	}

	/*---------------------------------广告结果回调----------------------------------*/
	/**
	 * callback exit
	 * @param code
	 * @param msg
	 */
	public void callBackEixt(int code, String msg, JsonObject data)
	{
		// Missing fields fall back to empty strings and serial -1, and the report is still sent
		// with those values.
		String advId = ULTool.GetJsonVal(data,"advId","");
		String userData = ULTool.GetJsonVal(data,"userData","");
		int  advRequestSerialNum = ULTool.GetJsonValInt(data, "requestSerialNum", -1);
		JsonObject jsonParms = new JsonObject();
		jsonParms.add("code", code);
		jsonParms.add("msg", msg);
		jsonParms.add("advId", advId);
		jsonParms.add("userData", userData);
		jsonParms.add("requestSerialNum", advRequestSerialNum);
		ULLog.d(TAG, "openAdv:----end:" + jsonParms.toString());
		// In the callers here, code 1 means success and code 0 means failure.
		NorroViaManager.JsonRpcCall("/c/openAdvResult", jsonParms);
	}
	/*---------------------------------点击回调----------------------------------*/
	/**
	 * click call back
	 * @param code
	 * @param msg
	 * @param data
	 */
	public void clickCallBack(int code, String msg, JsonObject data)
	{
		String advId = ULTool.GetJsonVal(data,"advId","");
		String userData = ULTool.GetJsonVal(data,"userData","");
		JsonObject jsonParms = new JsonObject();
		jsonParms.add("code", code);
		jsonParms.add("msg", msg);
		jsonParms.add("advId", advId);
		jsonParms.add("userData", userData);
		ULLog.d(TAG, "openAdv:----end:" + jsonParms.toString());
		// Same payload as callBackEixt minus the serial number, sent to a separate click endpoint.
		NorroViaManager.JsonRpcCall("/c/clickAdvResult", jsonParms);
	}
	/**
	 * advType is only logged here; manageCallBack derives the ad type again from advId.
	 */
	public void callBackEntry(String className,String advType,CallBackType type,JsonObject data){
		ULLog.i(TAG,"advType:"+advType+"; type:"+type.name());
		if(data==null){
			ULLog.e(TAG,"无效回调直接返回!");
			return;
		}
		// Events without a serial number share key -1, so their histories and refusal flags merge.
		int  advRequestSerialNum = ULTool.GetJsonValInt(data, "requestSerialNum", -1);
		 Boolean isRefused = advRefuseCallBackMap.get(advRequestSerialNum);
		// Once a request is closed, for example after a video close, its events are dropped
		// without being recorded.
		if(isRefused!=null&&isRefused){
			ULLog.e(TAG,"不再接受后续回调!");
			return;
		}
		// The first event for an unregistered serial marks that request open.
		if(isRefused==null){
			advRefuseCallBackMap.put(advRequestSerialNum,false);
		}
		ArrayList<CallBack> advCallBackList = advCallBackMap.get(advRequestSerialNum);
		if(advCallBackList==null){
			advCallBackList = new ArrayList<>();
			advCallBackList.add(new CallBack(type, data));
			advCallBackMap.put(advRequestSerialNum,advCallBackList);
		}else{
			advCallBackList.add(new CallBack(type, data));
		}
		// The event is recorded before manageCallBack runs, so isRepeatCallBack counts 1 for a
		// first occurrence.
		manageCallBack(type,data);
	}
	public void callBackInit(JsonObject advData){
		int  advRequestSerialNum = ULTool.GetJsonValInt(advData, "requestSerialNum", -1);
		advRequestSerialNumDataMap.put(advRequestSerialNum,advData);
		advRefuseCallBackMap.put(advRequestSerialNum,false);
	}
	/**
	 * 统一回调管理。
	 * @param type
	 * @param advData
	 */
	private void manageCallBack(CallBackType type, JsonObject advData){
		String advId = ULTool.GetJsonVal(advData,"advId","");
		/*广告类型*/
		String advType =ULModuleBaseAdv.getBaseAdvInfoTypeById(advId);
		 int  advRequestSerialNum = ULTool.GetJsonValInt(advData, "requestSerialNum", -1);
		ArrayList<CallBack> advCallBackList = advCallBackMap.get(advRequestSerialNum);
		int condition = -1;
		switch (advType){
			case "video":
				condition = 0;
				break;
		}
		switch (condition) {
			default:
				/*常规广告*/
				if (type == CallBackType.show) {
					// This break leaves the whole switch, so a repeated show produces no report.
					if(isRepeatCallBack(advCallBackList,CallBackType.show)){
						break;
					}
					// Splash ads get no result report from this branch.
					if(!"splash".equals(advType)){
						callBackEixt(1, "show adv success", advData);
					}
				}
				if (type == CallBackType.clicked) {
					if(!isRepeatCallBack(advCallBackList,CallBackType.clicked)&&!"splash".equals(advType))
					clickCallBack(1, "show adv clicked", advData);
				} else if (type == CallBackType.timeout || type == CallBackType.failed) {
					// Timeout and failed are counted together. For example, failed then timeout
					// gives a count of 2, so there is no second report.
					if (isRepeatCallBack(advCallBackList,CallBackType.timeout,CallBackType.failed))
					{
						break;
					}
					if(!"splash".equals(advType))	callBackEixt(0, "哎呀，广告走丢啦!", advData);
				}else if(advCallBackList!=null&&advCallBackList.size()==0){

				}
			break;
			case 0:
				/*视频广告*/
				if (type == CallBackType.show) {
					if (isRepeatCallBack(advCallBackList,CallBackType.show)){
						break;
					}
					JsonObject data = new JsonObject();
					data.add("advId", advId);
					data.add("requestSerialNum", advRequestSerialNum);
					JsonObject rpcCallJsonObj = new JsonObject();
					rpcCallJsonObj.add("cmd", "/c/openAdvResult");
					rpcCallJsonObj.add("data", data);
					// On the first show, this stops the timeout task whose key is the serialized
					// text of this cmd/data object.
					ULTimeOut.stopTimeOutTask(rpcCallJsonObj.toString());
				}
				if (type == CallBackType.clicked) {
					// A video click reports both the click and success at once, then closes the
					// request so a later close adds nothing.
					clickCallBack(1, "show adv clicked", advData);
					callBackEixt(1, "show adv success", advData);
					advRefuseCallBackMap.put(advRequestSerialNum, true);
				} else if (type == CallBackType.close) {
					// Success is reported only if a show was recorded. For example, ready then
					// close reports failure, while ready, show, close reports success.
					ArrayList<CallBackType> callBackTypeList  = new ArrayList<>();
					for (CallBack c:advCallBackList){
						callBackTypeList.add(c.getType());
					}
					if(callBackTypeList.contains(CallBackType.show)){
						callBackEixt(1, "show adv success", advData);
						advRefuseCallBackMap.put(advRequestSerialNum, true);
					}else{
						callBackEixt(0, "哎呀，广告走丢啦!", advData);
						advRefuseCallBackMap.put(advRequestSerialNum, true);
					}
				} else if (type == CallBackType.timeout || type == CallBackType.failed) {
					// Reports failure and closes the request; further events for it are dropped by
					// callBackEntry.
					callBackEixt(0, "哎呀，广告走丢啦!", advData);
					advRefuseCallBackMap.put(advRequestSerialNum,true);
				}else if(advCallBackList!=null&&advCallBackList.size()==0){

				}
				break;
		}
	}


	/**
	 * The count includes the current event, so this returns true from the second matching
	 * occurrence onward.
	 */
	private boolean isRepeatCallBack(ArrayList<CallBack> advCallBackList,CallBackType... types){
		int count=0;
		for (CallBack c:advCallBackList){
			if(Arrays.asList(types).contains(c.getType())){
				count++;
			}
		}
		return count>1;

	}

}

/*
 * Factory of reply handlers for the game's server requests: each method wraps a typed callback in
 * a NetResultPostRun named after its request, parses the JSON text of the Result and passes the
 * extracted values on. Every handler that parses catches its own exceptions and reports them with
 * the same values as its failure path, so callers only ever hear from their callback. The
 * active-list and active-level handlers report 0 for an empty reply and -1 for a failure, so the
 * callback can tell the two apart.
 */
package com.badlogic.gdx.net;

import com.badlogic.gdx.net.api.INetActiveDatasUpdateCall;
import com.badlogic.gdx.net.api.INetActiveLevelDatasUpdateCall;
import com.badlogic.gdx.net.api.INetMainLevelDataUpdateCall;
import com.badlogic.gdx.net.api.INetRankDataUpdateCall;
import com.badlogic.gdx.net.api.INetRegistUserRetCall;
import com.badlogic.gdx.net.api.INetRoomSetCall;
import com.badlogic.gdx.net.api.NetActiveData;
import com.badlogic.gdx.net.api.EvdaNorData;
import com.badlogic.gdx.net.api.NetRankData;
import com.badlogic.gdx.net.cooyonet.NetResultPostRun;
import com.badlogic.gdx.net.cooyonet.Result;
import com.badlogic.gdx.net.util.NetU;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/** 网络协议处理类
 *
 */
public class ANetCalls {

	//------------------------------------------------
	//------------协议解析后处理实现-------------
	//------------------------------------------------
	//这里是接口的实现
	
	/** 空回应处理类 */
	public NetResultPostRun<Result> createEmptyRetCall(String netNm){
		// Handler for requests whose reply is ignored; success and failure both do nothing.
		return new NetResultPostRun<Result>(netNm) {				
			@Override
			public void resultDone(Result data) {
			}			
			@Override
			public void resultFaild() {
			}
		};
	}
	
	/**
	 * 服务协议注册处理类
	 */
	public NetResultPostRun<Result> createRegistRetCall(final INetRegistUserRetCall callback){
		return new NetResultPostRun<Result>("Regist") {			
			@Override
			public void resultDone(Result data) {
				try {
					if(NetU.emptyString(data.getMessage())){
						resultFaild();
						return;
					}
											
					// The message must be a JSON object; an array or a bare value throws and is
					// reported as a failed registration.
					final JsonObject jsonData = NetU.JSONP.parse(data.getMessage()).getAsJsonObject();
					final JsonElement retObj = jsonData.get("ret");
					//有错误返回
					if(retObj!=null){
						final int code = retObj.getAsInt();
						{
							System.out.println("注册返回:"+data.getMessage());
						}
						resultFaild();
						
						return;
					}
					
					// Success needs a positive uid; a uid of 0 or below, or a missing uid (which
					// throws and ends in the catch), reports registResult(false, 0).
					final int userId = jsonData.get("uid").getAsInt();
					if(userId > 0){
						callback.registResult(true, userId);
					}
					else{
						resultFaild();
					}				
				} catch (Exception e) {
					e.printStackTrace();
					resultFaild();
				}
				
			}			
			@Override
			public void resultFaild() {
				callback.registResult(false, 0);
			}
		};
	}
	
	/**
	 * 服务协议排行数据返回处理类
	 */
	public NetResultPostRun<Result> createRankDataRetCall(final INetRankDataUpdateCall callback){
		return new NetResultPostRun<Result>("apiGameGetRank") {
			@Override
			public void resultDone(Result data) {
				try {
					if(NetU.emptyString(data.getMessage())){
						callback.updateRankData(0, null);
						return;
					}
					
					int roomId = 0;
					String json = data.getMessage();
					final JsonObject jsonData = JsonParser.parseString(json).getAsJsonObject();
					// The rank list is parsed from the whole message before the type check, so an
					// exception here fails the call even when the room fields are fine.
					final NetRankData datas = NetRankData.fromNetJson(json);

					// How the room is chosen: no "type" field, or a type of "main", gives room 0;
					// any other type reads "room", so a room of 12 is reported as 12, and a
					// missing "room" throws and reports (0, null).
					if(jsonData.get("type") == null){
						callback.updateRankData(0, datas);
						return;
					}
					
					if(!jsonData.get("type").getAsString().equals("main")){
						roomId = jsonData.get("room").getAsInt();
					}
					
					callback.updateRankData(roomId, datas);
				}catch (Exception e) {
					e.printStackTrace();
					resultFaild();
				}
			}
			
			@Override
			public void resultFaild() {
				callback.updateRankData(0, null);
			}};
	}
	
	/**
	 * 服务协议排行数据上传回复，返回分配的房间编号 
	 */
	public NetResultPostRun<Result> createUploadRankDataRetCall(final INetRoomSetCall callback){
		return new NetResultPostRun<Result>("apiGameUploadRankScore") {
					
			@Override
			public void resultFaild() {
				// Every failure of the upload, a failed request or an empty or unparsable reply,
				// reports room -1.
				callback.setServerReturnRoomID(-1);
			}
			
			@Override
			public void resultDone(Result data) {
				try {
					if(NetU.emptyString(data.getMessage())){
						callback.setServerReturnRoomID(-1);
						return;
					}					

					final JsonObject jsonData = new JsonParser().parse(data.getMessage()).getAsJsonObject();
					final JsonElement retRoomId = jsonData.get("roomId");
					// A reply without "roomId" is reported as -1.
					if(retRoomId!=null){
						callback.setServerReturnRoomID(retRoomId.getAsInt());						
					}else{
						callback.setServerReturnRoomID(-1);
					}
				}catch (Exception e) {
					e.printStackTrace();
					callback.setServerReturnRoomID(-1);
				}				
			}
		};
	}
	
	/**
	 * 服务器活动数据返回处理对象
	 * */
	public NetResultPostRun<Result> createActiveRetCall(final INetActiveDatasUpdateCall callback){
		return new NetResultPostRun<Result>("apiGameGetActives") {

			@Override
			public void resultFaild() {
				// A failure reports version -1, which the empty-reply paths never use, so the
				// callback can tell a failure from an empty reply.
				callback.updateActiveDatas(-1, null);
			}

			@Override
			public void resultDone(Result data) {
				try {
					if(NetU.emptyString(data.getMessage())){
						callback.updateActiveDatas(0, null);
						return;
					}
					
					final JsonObject retObj = new JsonParser().parse(data.getMessage()).getAsJsonObject();
					final JsonElement ver = retObj.get("mainVer");
					//无版本号按空数据处理
					if(ver==null){
						callback.updateActiveDatas(0, null);
						return;
					}
					
					//取得版本号
					int verNum = ver.getAsInt();
					
					// A missing "actives" array throws at size() and ends in the catch, reporting
					// -1; entries the parser returns as null are skipped, so the list can be
					// shorter than the array.
					final JsonArray arrayJsons = retObj.getAsJsonArray("actives");				
					ArrayList<NetActiveData> outDatas = new ArrayList<NetActiveData>(arrayJsons.size()); 
					
					//解析数据
					for(int i=0;i<arrayJsons.size();i++){
						final JsonObject oneDataObj = arrayJsons.get(i).getAsJsonObject();						
						NetActiveData oneNetData = NetActiveData.parseByJsonObject(oneDataObj);
						if(oneNetData!=null)
							outDatas.add(oneNetData);
					}					
					callback.updateActiveDatas(verNum, outDatas);					
				} catch (Exception e) {
					e.printStackTrace();
					callback.updateActiveDatas(-1, null);
				}
				
			}
		};
	}
	
	
	/**
	 * 服务主关卡更新处理对象
	 * */
	public NetResultPostRun<Result> createMainLevelsRetCall(final INetMainLevelDataUpdateCall callback){
		return new NetResultPostRun<Result>("apiGameGetOnlineMainLevels") {

			@Override
			public void resultFaild() {
				callback.updateNetMainLevelData(null);
			}

			@Override
			public void resultDone(Result data) {
				try {
					if(NetU.emptyString(data.getMessage())){
						callback.updateNetMainLevelData(null);
						return;
					}
					
					final JsonObject retObj = new JsonParser().parse(data.getMessage()).getAsJsonObject();
					final JsonElement ver = retObj.get("md5");
					//无md5按空数据处理
					if(ver==null){
						callback.updateNetMainLevelData(null);
						return;
					}
					
					//取得md5
					String md5 = ver.getAsString();
					
					//解析数据
					final EvdaNorData outDatas = new EvdaNorData();
					
					// An activeId of -1 marks this record as main-level data; "levelDatas" must be
					// present, or the catch reports null.
					outDatas.activeId = -1;
					outDatas.md5 = md5;
					outDatas.levelDatas = retObj.get("levelDatas").getAsString();					
					callback.updateNetMainLevelData(outDatas);					
				} catch(Exception e) {
					e.printStackTrace();
					callback.updateNetMainLevelData(null);
				}
			}
		};
	}
	
	/**
	 * 服务活动关卡更新处理对象
	 * */
	public NetResultPostRun<Result> createActiveLevelsRetCall(final INetActiveLevelDatasUpdateCall callback){
		return new NetResultPostRun<Result>("apiGameGetActiveLevels") {

			@Override
			public void resultFaild() {
				callback.updateActiveLevelDatas(-1, null);
			}

			@Override
			public void resultDone(Result data) {
				try {
					if(NetU.emptyString(data.getMessage())){
						callback.updateActiveLevelDatas(0, null);
						return;
					}
					
					final JsonObject retObj = new JsonParser().parse(data.getMessage()).getAsJsonObject();
					final JsonElement ver = retObj.get("mainVer");
					//无版本号按空数据处理
					if(ver==null){
						callback.updateActiveLevelDatas(0, null);
						return;
					}
					
					//取得版本号
					long verNum = ver.getAsLong();
					
					
					// This works like the active list: a missing "levels" array reports -1 through
					// the catch, and entries the parser returns as null are dropped.
					final JsonArray arrayJsons = retObj.getAsJsonArray("levels");				
					ArrayList<EvdaNorData> outDatas = new ArrayList<EvdaNorData>(arrayJsons.size()); 
					
					//解析数据
					for(int i=0;i<arrayJsons.size();i++){
						final JsonObject oneDataObj = arrayJsons.get(i).getAsJsonObject();						
						EvdaNorData oneNetData = EvdaNorData.parseByJsonObject(oneDataObj);
						if(oneNetData!=null)
							outDatas.add(oneNetData);
					}					
					callback.updateActiveLevelDatas(verNum, outDatas);					
				} catch(Exception e) {
					e.printStackTrace();
					callback.updateActiveLevelDatas(-1, null);
				}
			}
		};
	}
}

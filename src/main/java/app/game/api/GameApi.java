/*
 * Wraps game-server requests as RequestTask objects whose handlers parse the JSON response body
 * with Gson and pass the result to a listener or callback. Each method names its request and
 * returns a fresh task; handleResult turns a blank body, a missing field or a parse exception into
 * a fixed fallback value, and handleFailure reports the same kind of value when the request itself
 * fails. The tasks share no state beyond the listener each one captures.
 */
package app.game.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

import app.net2.RequestTask;
import app.net2.ResponseBody;

import game.config.ConfigUtils;

import gamedata.ActivityInfo;
import gamedata.ActivityListener;
import gamedata.RankScoreCallback;
import gamedata.ResultListener;
import gamedata.RoomListener;
import gamedata.RoomResult;

public class GameApi {
  /**
   * Reports (mainVer, activities) to the listener. A blank body or a missing mainVer gives (0,
   * null). Any parse exception or failed request gives (-1, null), so callers can tell "nothing to
   * apply" apart from "failed".
   */
  public RequestTask<ResponseBody> getActives(ActivityListener listener) {
    return new RequestTask<ResponseBody>("apiGameGetActives") {
      @Override
      public void handleResult(ResponseBody t) {
        try {
          if (ConfigUtils.isBlank(t.getBody())) {
            listener.onActivities(0, null);
            return;
          }

          JsonParser parser=new JsonParser();
          JsonObject root=parser.parse(t.getBody()).getAsJsonObject();
          JsonElement eMainVer=root.get("mainVer");
          if (eMainVer == null) {
            listener.onActivities(0, null);
            return;
          }
          int mainVer=eMainVer.getAsInt();
          // A missing actives array makes getAsJsonArray return null, so the size() call throws
          // and the catch reports -1.
          JsonArray array=root.getAsJsonArray("actives");
          ArrayList<ActivityInfo> arrayList=new ArrayList<>(array.size());

          for (int i=0; i < array.size(); i++) {
            JsonObject item=array.get(i).getAsJsonObject();

            ActivityInfo record=ActivityInfo.fromJson(item);
            // Entries that ActivityInfo.fromJson rejects with null are skipped, so the list can be
            // shorter than the array; e.g. 3 entries with one rejected give a list of 2.
            if (record == null) {
              continue;
            }
            arrayList.add(record);
          }

          listener.onActivities(mainVer, arrayList);
        } catch (Exception ex) {
          ex.printStackTrace();
          listener.onActivities(-1, null);
        }
      }

      @Override
      public void handleFailure() {
        listener.onActivities(-1, null);
      }
    };
  }

  /**
   * Returns a task whose callbacks ignore both outcomes, for calls whose reply is not needed.
   */
  public RequestTask<ResponseBody> newNoopRequest(String name) {
    return new RequestTask<ResponseBody>(name) {
      @Override
      public void handleResult(ResponseBody t) {

      }

      @Override
      public void handleFailure() {

      }
    };
  }

  /**
   * Unlike getActives, every failure path here reports room 0 with a null result, which is the
   * same room number a main-type reply gives.
   */
  public RequestTask<ResponseBody> getRank(RoomListener listener) {
    return new RequestTask<ResponseBody>("apiGameGetRank") {
      @Override
      public void handleResult(ResponseBody t) {
        try {
          if (ConfigUtils.isBlank(t.getBody())) {
            listener.onRoom(0,null);
            return;
          }

          String str=t.getBody();
          JsonObject rtn = JsonParser.parseString(str).getAsJsonObject();
          // RoomResult.parse reads the whole body separately from the JsonObject used below for
          // the type and room fields.
          RoomResult rankResult= RoomResult.parse(str);
          JsonElement eType=rtn.get("type");
          // Without a type field the parsed result is still delivered, with room 0.
          if (eType == null) {
           listener.onRoom(0, rankResult);
            return;
          }
          int roomId=0;
          // Type "main" keeps room 0, and any other type reads the numeric room field; e.g.
          // {"type":"x","room":7} gives room 7, while a missing room field throws into the catch.
          if (!eType.getAsString().equals("main")) {
            roomId=rtn.get("room").getAsInt();
          }
          listener.onRoom(roomId, rankResult);

        } catch (Exception ex) {
          ex.printStackTrace();
          listener.onRoom(0, null);
        }
      }

      @Override
      public void handleFailure() {
        listener.onRoom(0, null);
      }
    };
  }

  /**
   * Reports (true, uid) only for a positive uid in a body without a ret field. Every other outcome
   * goes through handleFailure as (false, 0): a blank body, a ret field, a uid of 0 or less, or a
   * parse error.
   */
  public RequestTask<ResponseBody> regist(ResultListener listener) {
    return new RequestTask<ResponseBody>("Regist") {
      @Override
      public void handleResult(ResponseBody responseBody) {
        try {
          if (ConfigUtils.isBlank(responseBody.getBody())) {
            handleFailure();
            return;
          }
          JsonObject root = ConfigUtils.jsonParser.parse(responseBody.getBody()).getAsJsonObject();

          // A ret field marks the body as an error reply; it is logged and treated as failure
          // without reading uid.
          JsonElement ret=root.get("ret");
          if (ret != null) {
            ret.getAsInt();
            System.out.println("注册返回:" + responseBody.getBody());
            handleFailure();
            return;
          }
          int uid=root.get("uid").getAsInt();
          if (uid > 0) {
            listener.onResult(true, uid);
          } else {
            handleFailure();
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          handleFailure();
        }
      }

      @Override
      public void handleFailure() {
        listener.onResult(false, 0);
      }
    };
  }

  /**
   * Hands the callback the roomId from the reply, or -1 for a blank body, a missing roomId, a
   * parse error or a failed request.
   */
  public RequestTask<ResponseBody> uploadRankScore(RankScoreCallback callback) {
    return new RequestTask<ResponseBody>("apiGameUploadRankScore") {
      @Override
      public void handleResult(ResponseBody t) {
        try {
          if (ConfigUtils.isBlank(t.getBody())) {
            callback.onRankScore(-1);
            return;
          }

          JsonParser parser=new JsonParser();
          JsonObject root=parser.parse(t.getBody()).getAsJsonObject();
          JsonElement eRoomId=root.get("roomId");
          if (eRoomId != null) {
            int roomId=eRoomId.getAsInt();
            callback.onRankScore(roomId);
          } else {
            callback.onRankScore(-1);
          }

        } catch (Exception ex) {
          ex.printStackTrace();
          callback.onRankScore(-1);
        }
      }

      @Override
      public void handleFailure() {
        callback.onRankScore(-1);
      }
    };
  }
}

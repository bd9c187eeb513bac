/*
 * Builds signed form requests for the game and user nodes and sends them through the libGDX Net
 * API. Each api method fills an MbRequest with a node path, the common fields from addCommonFields
 * and its own fields as strings, then hands it to send. Subclasses supply the clock, user ids,
 * logging and server-time handling. send reports to the IMbCallback: onFail or onCancel for
 * transport outcomes, otherwise onSuccess for 2xx bodies and onError for the rest, decoding gzip
 * bodies first.
 */
package com.badlogic.gdx.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.cooyonet.IMbCallback;
import com.badlogic.gdx.net.cooyonet.MbError;
import com.badlogic.gdx.net.cooyonet.MbRequest;
import com.badlogic.gdx.net.cooyonet.Result;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

public abstract class ANetM {
  public static String serverUrl = "localhost";
  public final String userPath = "/user";
  public final String gamePath = "/game";

  /**
   * Character order used by charIndex: 'a' is 0, 'A' is 26 and '0' is 52. Any other character
   * gives -1.
   */
  private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

  public void apiGameGetActives(int version, String deviceId, IMbCallback<Result> listener) {
    MbRequest fr = new MbRequest();
    fr.setNode(gamePath);
    // Form type 1 on the game node; apiRegistUser also uses 1, but on the user node.
    addCommonFields(fr, 1);
    fr.putField("mainVer", version + "");
    fr.putField("local", deviceId);
    send(fr, listener);
  }

  public void apiGameGetRank(int ai, int mode, int ret, int duration, long score,
                               IMbCallback<Result> listener) {
    MbRequest fr = new MbRequest();
    fr.setNode(gamePath);
    addCommonFields(fr, 4);
    fr.putField("ai", ai + "");
    fr.putField("ri", mode + "");
    fr.putField("rs", ret + "");
    fr.putField("re", duration + "");
    fr.putField("rv", score + "");
    send(fr, listener);
  }

  public void apiGameUploadRankScore(int mode, int ai, int[] scores, IMbCallback<Result> listener) {
    MbRequest fr = new MbRequest();
    fr.setNode(gamePath);
    addCommonFields(fr, 5);
    fr.putField("rankId", mode + "");
    fr.putField("roomId", ai + "");
    // Scores become score1, score2 and so on in array order. An empty array adds no score fields.
    for (int i = 0; i < scores.length; i++) {
      fr.putField("score" + (i + 1), scores[i] + "");
    }
    send(fr, listener);
  }

  public void apiLogin(int avatarId, int camp, String nick,
                             boolean buyer, int cost, String adWatch, String tags,
                             int mainLv, int clv1, int clv2,
                             long bpEnd, long vip1, long vip2,
                             int gameDataVer, String gameData, IMbCallback<Result> listener) {
    MbRequest fr = new MbRequest();
    fr.setNode(userPath);
    addCommonFields(fr, 2);
    fr.putField("avatarId", "" + avatarId);
    // camp is sent under the avatarBoxId field.
    fr.putField("avatarBoxId", camp + "");
    fr.putField("nickName", nick);
    fr.putField("buyer", buyer + "");
    fr.putField("cost", cost + "");
    fr.putField("watchAd", adWatch);
    fr.putField("tags", tags);
    fr.putField("mainLv", mainLv + "");

    fr.putField("clv1", clv1 + "");
    fr.putField("clv2", clv2 + "");
    fr.putField("bpEnd", bpEnd + "");
    fr.putField("vip1", vip1 + "");
    fr.putField("vip2", vip2 + "");
    fr.putField("gameDataVer", gameDataVer + "");
    fr.putField("gameData", gameData);
    send(fr, listener);
  }

  public void apiRegistUser(String uuid, String plat, String country, String gameVer,
                           String name, String tags, String game,
                           IMbCallback<Result> listener) {
    MbRequest fr = new MbRequest();
    fr.setNode(userPath);
    // Registration signs with the system clock through now() instead of getLocalTimeNow, and it
    // sends no u or uv fields.
    fr.putField("f", 1 + "");
    long time = now();
    fr.putField("t", time + "");
    int sign = computeSign(time, 1);
    fr.putField("v", sign + "");
    fr.putField("uuid", uuid);
    fr.putField("plat", plat);
    fr.putField("ctry", country);
    fr.putField("gver", gameVer + "");
    fr.putField("name", name);
    fr.putField("tags", tags);
    fr.putField("game", game);
    send(fr, listener);
  }

  public void apiUpdateUserAvatarName(int avatarId, int camp, String nick,
                               IMbCallback<Result> listener) {
    MbRequest fr = new MbRequest();
    fr.setNode(userPath);
    addCommonFields(fr, 3);
    fr.putField("avatarId", "" + avatarId);
    fr.putField("avatarBoxId", camp + "");
    fr.putField("nickName", nick);
    send(fr, listener);
  }

  public void apiUpdateUserGameData(int mainLv, int clv1, int clv2,
                             long bpEnd, long vip1, long vip2,
                             int gameDataVer, String gameData, IMbCallback<Result> listener) {
    MbRequest fr = new MbRequest();
    fr.setNode(userPath);
    addCommonFields(fr, 4);
    fr.putField("mainLv", mainLv + "");
    fr.putField("clv1", clv1 + "");
    fr.putField("clv2", clv2 + "");
    fr.putField("bpEnd", bpEnd + "");
    fr.putField("vip1", vip1 + "");
    fr.putField("vip2", vip2 + "");
    fr.putField("gameDataVer", gameDataVer + "");
    fr.putField("gameData", gameData);
    send(fr, listener);
  }

  /**
   * Adds the common signed fields: f, u, t, v and uv.
   */
  protected void addCommonFields(MbRequest fr, int formType) {
    int uid = getUserUID();

    fr.putField("f", formType + "");
    fr.putField("u", uid + "");
    long time = getLocalTimeNow();
    fr.putField("t", time + "");

    // v signs the time with the form type. uv signs the UUID hash with the uid. Both go through
    // computeSign.
    int sign = computeSign(time, formType);
    fr.putField("v", sign + "");

    int vSign = computeSignFromString(uid, getUserUUID());
    fr.putField("uv", vSign + "");
  }

  protected abstract long getLocalTimeNow();

  protected abstract String getUserUUID();

  protected abstract int getUserUID();

  protected int hashString(String str) {
    // Only the first half of the string is hashed: "ab12" uses "ab", giving 31*0+1 = 1. Strings
    // shorter than two characters give 0, and long input may wrap the int.
    int mid = str.length() >> 1;
    int hash = 0;
    for (int i = 0; i < mid; i++) {
      int code = charIndex(str.charAt(i));
      hash = 31 * hash + code;
    }
    return hash;
  }

  protected int computeSign(long time, int formType) {
    // Worked example: time 10000 with form 1 gives vt 10000, div 2, div2 208+2 = 210 and result
    // 105. Both remainders are bounded, so the result always lies between -4941 and 4941.
    long vt = time * formType;
    long div = vt / 4896;
    long div2 = vt % 4896 + div % 4988;
    int v = (int) (div2 / 2);
    return v;
  }

  protected int computeSignFromString(int uid, String str) {
    // The string hash takes the time slot and uid takes the form-type slot.
    return computeSign(hashString(str), uid);
  }

  protected int charIndex(char c) {
    return CHARS.indexOf("" + c);
  }

  protected long now() {
    return System.currentTimeMillis();
  }

  protected abstract void log(String str);

  protected abstract void updateServerTime(String str);

  protected byte[] readGzipStream(GZIPInputStream inputStream, int readLimit)
          throws IOException {

    // Reads at most readLimit bytes in chunks of up to 8192, filling each chunk until it is full
    // or the stream ends. With a full chunk the next read asks for zero bytes and returns 0, which
    // ends the inner loop. End of stream returns -1, which also stops the outer loop.
    int readCeiling = 8192;

    if (readLimit < 0) {
      throw new IllegalArgumentException("len < 0");
    }

    byte[] buffer = null;
    int bufferLength = 0;
    List<byte[]> bufferList = null;
    int bytesRead;

    do {
      int readSize = Math.min(readLimit, readCeiling);
      byte[] newBuffer = new byte[readSize];
      int nextSize = 0;

      while (true) {
        bytesRead = inputStream.read(newBuffer, nextSize, Math.min(readSize - nextSize, readLimit));
        if (bytesRead <= 0) {
          break;
        }
        nextSize += bytesRead;
        readLimit -= bytesRead;
      }

      // An empty chunk is dropped; continue jumps to the loop condition, which ends the loop on -1
      // or an exhausted limit.
      if (nextSize <= 0) {
        continue;
      }

      // Checks the running total for int overflow before adding the chunk.
      if (Integer.MAX_VALUE - bufferLength < nextSize) {
        throw new OutOfMemoryError("Required array size too large");
      }

      bufferLength += nextSize;

      // The first chunk is kept alone, so a single-chunk result needs no list.
      if (buffer == null) {
        buffer = newBuffer;
        continue;
      }

      if (bufferList == null) {
        bufferList = new ArrayList<>();
        bufferList.add(buffer);
      }

      bufferList.add(newBuffer);
    } while (bytesRead >= 0 && readLimit > 0);

    if (bufferList == null) {
      if (buffer == null) {
        return new byte[0];
      }

      // A single chunk is returned as is when it is full, or trimmed to the bytes read.
      return buffer.length == bufferLength ? buffer :
              Arrays.copyOf(buffer, bufferLength);
    }

    byte[] rs = new byte[bufferLength];
    int dstPos = 0;
    int bytesToCopy;

    for (byte[] bytes : bufferList) {
      // Only the last chunk can be partly filled, so capping at the remaining length copies just
      // its read bytes. For example, 20000 bytes arrive as chunks of 8192, 8192 and 3616.
      bytesToCopy = Math.min(bytes.length, bufferLength);
      System.arraycopy(bytes, 0, rs, dstPos, bytesToCopy);
      dstPos += bytesToCopy;
      bufferLength -= bytesToCopy;
    }
    return rs;
  }

  protected byte[] gunzip(byte[] data) {
    // Null or empty input is returned unchanged.
    if (data == null || data.length == 0) {
      return data;
    }

    try (GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(data))) {
      byte[] rs = readGzipStream(gis, Integer.MAX_VALUE);

      return rs;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  public void send(MbRequest fr, final IMbCallback<Result> callback) {
    Net.HttpRequest httpRequest = new Net.HttpRequest(fr.getMethod());
    // This nano timestamp tags the log lines of the request and of its response.
    final long now = System.nanoTime();

    String url = fr.getUrl() + "/" + fr.getNode();
    httpRequest.setUrl(url);

    // Timeout in milliseconds.
    httpRequest.setTimeOut(15000);

    if (fr.getHeaders() != null) {
      for (int i = 0; i < fr.getHeaders().size; i++) {
        httpRequest.setHeader(fr.getHeaders().getKeyAt(i), fr.getHeaders().getValueAt(i));
      }
    }

    log("(" + now + ") url:[" + url + "]");
    log("(" + now + ") fields:[" + fr.getParams() + "]");
    if (fr.getContent() != null) {
      httpRequest.setContent(fr.getContent());
    } else {
      try {
        InputStream is = fr.getContentStream();
        httpRequest.setContent(is, is.available());
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
      @Override
      public void failed(Throwable e) {
        // Each callback call in this listener is skipped when callback is null.
        e.printStackTrace();
        if (callback != null) {
          callback.onFail(e);
        }
      }

      @Override
      public void cancelled() {
        if (callback != null) {
          callback.onCancel();
        }
      }

      @Override
      public void handleHttpResponse(Net.HttpResponse response) {
        byte[] bytes = response.getResult();
        // A missing body is treated as empty.
        if (bytes == null) {
          bytes = new byte[0];
        }
        long length = bytes.length;

        String str;
        String encoding = response.getHeader("content-encoding");
        boolean gzip = "gzip".equals(encoding);
        int status = response.getStatus().getStatusCode();

        String date = response.getHeader("Date");
        // The Date header goes to updateServerTime on every response before the status is checked,
        // so error replies update server time too.
        updateServerTime(date);

        // Decompresses only when content-encoding is exactly "gzip" and the body is non-empty;
        // otherwise the bytes are read as UTF-8.
        if (!gzip || length <= 0) {
          try {
            str = new String(bytes, "UTF-8");
          } catch (UnsupportedEncodingException e) {
            str = new String(bytes);
            e.printStackTrace();
          }
        } else {
          byte[] unzipped = gunzip(bytes);
          if (unzipped == null) {
            if (callback != null) {
              callback.onError(new MbError("Error: invalid gzip response"));
            }
            return;
          }
          try {
            str = new String(unzipped, "UTF-8");
          } catch (UnsupportedEncodingException e) {
            str = new String(unzipped);
            e.printStackTrace();
          }
        }
        // Status -1 is reported as a timeout through onError. 2xx bodies are logged and passed to
        // onSuccess, and any other status sends the body text through onError.
        if (status == -1) {
          MbError error = new MbError("Connection time out. Consider increasing timeout value by using setTimeout()");
          if (callback != null) {
            callback.onError(error);
          }
        } else if (status >= 200 && status < 300) {
          log("(" + now + ") G[" + gzip + "]size[" + length + "] RET:[" + str + "]");
          if (callback != null) {
            callback.onSuccess(new Result(str));
          }
        } else {
          MbError error = new MbError("Error: " + str);
          if (callback != null) {
            callback.onError(error);
          }
        }
      }
    });
  }
}

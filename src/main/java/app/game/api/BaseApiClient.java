package app.game.api;

import i.j_2;
import i.r_2;

import app.net2.ErrorInfo;
import app.net2.FormRequest;
import app.net2.ResponseBody;
import app.net2.ResultCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

public abstract class BaseApiClient {
  public static String host = "localhost";
  public final String userPath = "/user";
  public final String gamePath = "/game";

  private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

  public void checkVersion(int version, String deviceId, ResultCallback<ResponseBody> listener) {
    FormRequest fr = new FormRequest();
    fr.setFormPath(gamePath);
    addCommonFields(fr, 1);
    fr.addFormParam("mainVer", version + "");
    fr.addFormParam("local", deviceId);
    send(fr, listener);
  }

  public void reportGameResult(int ai, int mode, int ret, int duration, long score,
                               ResultCallback<ResponseBody> listener) {
    FormRequest fr = new FormRequest();
    fr.setFormPath(gamePath);
    addCommonFields(fr, 4);
    fr.addFormParam("ai", ai + "");
    fr.addFormParam("ri", mode + "");
    fr.addFormParam("rs", ret + "");
    fr.addFormParam("re", duration + "");
    fr.addFormParam("rv", score + "");
    send(fr, listener);
  }

  public void uploadRankScores(int mode, int ai, int[] scores, ResultCallback<ResponseBody> listener) {
    FormRequest fr = new FormRequest();
    fr.setFormPath(gamePath);
    addCommonFields(fr, 5);
    fr.addFormParam("rankId", mode + "");
    fr.addFormParam("roomId", ai + "");
    for (int i = 0; i < scores.length; i++) {
      fr.addFormParam("score" + (i + 1), scores[i] + "");
    }
    send(fr, listener);
  }

  public void updateUserInfo(int avatarId, int camp, String nick,
                             boolean buyer, int cost, String adWatch, String tags,
                             int mainLv, int clv1, int clv2,
                             long bpEnd, long vip1, long vip2,
                             int gameDataVer, String gameData, ResultCallback<ResponseBody> listener) {
    FormRequest fr = new FormRequest();
    fr.setFormPath(userPath);
    addCommonFields(fr, 2);
    fr.addFormParam("avatarId", "" + avatarId);
    fr.addFormParam("avatarBoxId", camp + "");
    fr.addFormParam("nickName", nick);
    fr.addFormParam("buyer", buyer + "");
    fr.addFormParam("cost", cost + "");
    fr.addFormParam("watchAd", adWatch);
    fr.addFormParam("tags", tags);
    fr.addFormParam("mainLv", mainLv + "");

    fr.addFormParam("clv1", clv1 + "");
    fr.addFormParam("clv2", clv2 + "");
    fr.addFormParam("bpEnd", bpEnd + "");
    fr.addFormParam("vip1", vip1 + "");
    fr.addFormParam("vip2", vip2 + "");
    fr.addFormParam("gameDataVer", gameDataVer + "");
    fr.addFormParam("gameData", gameData);
    send(fr, listener);
  }

  public void registerUser(String uuid, String plat, String country, int gameVer,
                           String name, String tags, String game,
                           ResultCallback<ResponseBody> listener) {
    FormRequest fr = new FormRequest();
    fr.setFormPath(userPath);
    fr.addFormParam("f", 1 + "");
    long time = now();
    fr.addFormParam("t", time + "");
    int sign = computeSign(time, 1);
    fr.addFormParam("v", sign + "");
    fr.addFormParam("uuid", uuid);
    fr.addFormParam("plat", plat);
    fr.addFormParam("ctry", country);
    fr.addFormParam("gver", gameVer + "");
    fr.addFormParam("name", name);
    fr.addFormParam("tags", tags);
    fr.addFormParam("game", game);
    send(fr, listener);
  }

  public void updateNameAvatar(int avatarId, int camp, String nick,
                               ResultCallback<ResponseBody> listener) {
    FormRequest fr = new FormRequest();
    fr.setFormPath(userPath);
    addCommonFields(fr, 3);
    fr.addFormParam("avatarId", "" + avatarId);
    fr.addFormParam("avatarBoxId", camp + "");
    fr.addFormParam("nickName", nick);
    send(fr, listener);
  }

  public void updateUserData(int mainLv, int clv1, int clv2,
                             long bpEnd, long vip1, long vip2,
                             int gameDataVer, String gameData, ResultCallback<ResponseBody> listener) {
    FormRequest fr = new FormRequest();
    fr.setFormPath(userPath);
    addCommonFields(fr, 4);
    fr.addFormParam("mainLv", mainLv + "");
    fr.addFormParam("clv1", clv1 + "");
    fr.addFormParam("clv2", clv2 + "");
    fr.addFormParam("bpEnd", bpEnd + "");
    fr.addFormParam("vip1", vip1 + "");
    fr.addFormParam("vip2", vip2 + "");
    fr.addFormParam("gameDataVer", gameDataVer + "");
    fr.addFormParam("gameData", gameData);
    send(fr, listener);
  }

  /**
   * Adds the common signed fields: f, u, t, v and uv.
   */
  protected void addCommonFields(FormRequest fr, int formType) {
    int uid = getUid();

    fr.addFormParam("f", formType + "");
    fr.addFormParam("u", uid + "");
    long time = getServerTime();
    fr.addFormParam("t", time + "");

    int sign = computeSign(time, formType);
    fr.addFormParam("v", sign + "");

    int vSign = computeSignFromString(uid, getToken());
    fr.addFormParam("uv", vSign + "");
  }

  protected abstract long getServerTime();

  protected abstract String getToken();

  protected abstract int getUid();

  protected int hashString(String str) {
    int mid = str.length() >> 1;
    int hash = 0;
    for (int i = 0; i < mid; i++) {
      int code = charIndex(str.charAt(i));
      hash = 31 * hash + code;
    }
    return hash;
  }

  protected int computeSign(long time, int formType) {
    long vt = time * formType;
    long div = vt / 4896;
    long div2 = vt % 4896 + div % 4988;
    int v = (int) (div2 / 2);
    return v;
  }

  protected int computeSignFromString(int uid, String str) {
    return computeSign(hashString(str), uid);
  }

  protected int charIndex(char c) {
    return CHARS.indexOf("" + c);
  }

  protected long now() {
    return System.currentTimeMillis();
  }

  protected abstract void log(String str);

  protected abstract void onServerDate(String str);

  protected byte[] readGzipStream(GZIPInputStream inputStream, int readLimit)
          throws IOException {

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

      if (nextSize <= 0) {
        continue;
      }

      if (Integer.MAX_VALUE - bufferLength < nextSize) {
        throw new OutOfMemoryError("Required array size too large");
      }

      bufferLength += nextSize;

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

      return buffer.length == bufferLength ? buffer :
              Arrays.copyOf(buffer, bufferLength);
    }

    byte[] rs = new byte[bufferLength];
    int dstPos = 0;
    int bytesToCopy;

    for (byte[] bytes : bufferList) {
      bytesToCopy = Math.min(bytes.length, bufferLength);
      System.arraycopy(bytes, 0, rs, dstPos, bytesToCopy);
      dstPos += bytesToCopy;
      bufferLength -= bytesToCopy;
    }
    return rs;
  }

  protected byte[] gunzip(byte[] data) {
    if (data == null || data.length == 0) {
      return data;
    }

    try {
      GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(data));

      byte[] rs = readGzipStream(gis, Integer.MAX_VALUE);
      gis.close();

      return rs;
    } catch (Exception ex) {}
    return data;
  }

  public void send(FormRequest fr, final ResultCallback<ResponseBody> callback) {
    r_2.a_2 httpRequest = new r_2.a_2(fr.getMethod());
    final long now = System.nanoTime();

    String url = fr.getServerUrl() + "/" + fr.getPath();
    httpRequest.m(url);

    httpRequest.l(15000);

    if (fr.getHeaders() != null) {
      for (int i = 0; i < fr.getHeaders().size; i++) {
        httpRequest.j(fr.getHeaders().getKey(i), fr.getHeaders().getValue(i));
      }
    }

    log("(" + now + ") url:[" + url + "]");
    log("(" + now + ") fields:[" + fr.getParams() + "]");
    if (fr.toQueryString() != null) {
      httpRequest.i(fr.toQueryString());
    } else {
      try {
        InputStream is = fr.getBody();
        httpRequest.h(is, is.available());
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    j_2.f.b(httpRequest, new r_2.c_2() {
      @Override
      public void a(Throwable e) {
        e.printStackTrace();
        if (callback != null) {
          callback.onFailure(e);
        }
      }

      @Override
      public void b(r_2.b_2 response) {
        byte[] bytes = response.getResult();
        if (bytes == null) {
          bytes = new byte[0];
        }
        long length = bytes.length;

        String str;
        String encoding = response.a("content-encoding");
        boolean gzip = "gzip".equals(encoding);
        int status = response.getStatus().a();

        String date = response.a("Date");
        onServerDate(date);

        if (!gzip || length <= 0) {
          try {
            str = new String(bytes, "UTF-8");
          } catch (UnsupportedEncodingException e) {
            str = new String(bytes);
            e.printStackTrace();
          }
        } else {
          try {
            str = new String(gunzip(bytes), "UTF-8");
          } catch (UnsupportedEncodingException e) {
            str = new String(gunzip(bytes));
            e.printStackTrace();
          }
        }
        if (status == -1) {
          ErrorInfo error = new ErrorInfo("Connection time out. Consider increasing timeout value by using setTimeout()");
          if (callback != null) {
            callback.onError(error);
          }
        } else if (status >= 200 && status < 300) {
          log("(" + now + ") G[" + gzip + "]size[" + length + "] RET:[" + str + "]");
          if (callback != null) {
            callback.onSuccess(new ResponseBody(str));
          }
        } else {
          ErrorInfo error = new ErrorInfo("Error: " + str);
          if (callback != null) {
            callback.onError(error);
          }
        }
      }
    });
  }
}

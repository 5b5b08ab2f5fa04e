/*
 * Asks a server whether a newer numeric version exists than the one stored in a local file, and
 * reports "0" (update, also used offline or on failure) or "1" (current) through a listener. init
 * stores the activity and listener and, in network mode, calls requestVersion. requestVersion
 * reads the local version and posts a JSON body to the configured URL on a new thread. That thread
 * always passes its collected response, possibly empty, to parseVersionResponse, which compares
 * the versions, saves the server's version when updating and calls the listener on that background
 * thread.
 */
package app.update;

import android.app.Activity;

import app.util.DebugLog;
import app.util.ServerConfig;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VersionChecker {
    public interface ResultListener {
        /**
         * result 0：需要更新（离线或出错时也为0），1：已为最新版本
         */
        void onResult(String result);

    }
    /**
     * Holds the text read from the version file; stays null if the read throws before this is
     * first set.
     */
    public String localVersion;
    /**
     * Recomputed on every parse; true when the server's version is higher or no local version is
     * known.
     */
    public boolean needUpdate = false;
    public Activity activity;
    public ResultListener resultListener;

    /**
     * 访问版本服务器
     *
     * @param url
     *            请求地址
     * @param content
     *            内容的字符串，json格式
     */

    public void checkVersion(final String url, final String content) {

        // The request runs on its own thread, so checkVersion returns at once and the answer
        // arrives only through the listener.
        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection connection = null;
                java.io.InputStream is = null;
                java.io.InputStreamReader isr = null;
                java.io.BufferedReader br = null;
                java.io.OutputStream os = null;
                java.io.OutputStreamWriter osw = null;
                PrintWriter printWriter = null;
                StringBuffer strResult = new StringBuffer();
                try {
                    DebugLog.printLog("星辰打印，开始获取版本号:",url+","+content);
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestProperty("accept", "*/*");
                    connection.setRequestProperty("connection", "Keep-Alive");
                    connection.setRequestProperty("user-agent",
                            "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                    connection.setRequestProperty("Content-Type",
                            "application/json; charset=UTF-8");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    // Both timeouts are 5 * 60 * 1000 = 300000 ms, five minutes each.
                    connection.setConnectTimeout(5 * 60 * 1000);
                    connection.setReadTimeout(5 * 60 * 1000);
                    os = connection.getOutputStream();
                    osw = new OutputStreamWriter(os, "utf-8");
                    printWriter = new PrintWriter(osw);

                    // The body is written as UTF-8 and flushed before getInputStream, which sends
                    // the request and waits for the reply.
                    printWriter.print(content);

                    printWriter.flush();
                    is = connection.getInputStream();
                    isr = new java.io.InputStreamReader(is, "utf-8");
                    br = new java.io.BufferedReader(isr);
                    // 循环读取流

                    strResult.setLength(0);
                    // Lines are joined without separators, which leaves the JSON text itself
                    // intact.
                    for (String strRead = br.readLine(); strRead != null; strRead = br
                            .readLine()) {
                        strResult.append(strRead);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DebugLog.printLog("星辰打印，获取版本号异常:", e.getMessage());
                    DebugLog.ignoreLog("-------------------------------------------------访问版本异常----------------------------");
                } finally {

                    try {
                        if (printWriter != null)
                            printWriter.close();
                        if (osw != null)
                            osw.close();
                        if (os != null)
                            os.close();
                        if (br != null)
                            br.close();
                        if (isr != null)
                            isr.close();
                        if (is != null)
                            is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        if (connection != null)
                            connection.disconnect();
                        DebugLog.printLog("星辰打印，获取版本号结果",strResult.toString());
                        // This runs in finally, so a failed request still reaches the parser with
                        // whatever was read, often "", which fails to parse and is reported as
                        // "0".
                        parseVersionResponse(strResult.toString());
                    }

                }
            }
        });
        th.start();
    }

    public void parseVersionResponse(String inforet) {
        // Reset first so a reused checker does not keep the previous result.
        needUpdate = false;
        try {
            DebugLog.ignoreLog("获取版本号返回数据："+inforet);
            JSONTokener jsonParser = new JSONTokener(inforet);
            // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
            // 如果此时的读取顺序不对，会报异常。
            JSONObject json = (JSONObject) jsonParser.nextValue();
            // If errorCode is not "0", no version is taken from message_content and newVer stays
            // null.
            String internalCode = json.getJSONObject("message_hearder").getString("errorCode");
            String newVer=null;
            DebugLog.ignoreLog("读取到文件的信息为：" + localVersion);
            DebugLog.printLog("星辰打印，对比版本号:",localVersion+","+inforet);
            if (internalCode.equals("0")) {
               json=json.getJSONObject("message_content");
                newVer = json.getString("version");
            }
            // With no stored version an update is reported whatever errorCode is.
            if (localVersion == null || localVersion.equals("")) {
                needUpdate = true;
            } else {
                if (internalCode.equals("0")) {
                    // Compared as integers, so "12" beats "9": parseInt gives 12 > 9 and
                    // needUpdate becomes true, while equal values lead to "1".
                    if (Integer.parseInt(newVer) > Integer.parseInt(localVersion)) {
                        needUpdate = true;
                    }
                }
            }

            if (needUpdate) {
                DebugLog.ignoreLog("------版本需要更新-------新版本："+newVer);

                // The server's version goes into the same file that network mode reads, so the
                // next check compares against it.
                fileStorage.writeFile(activity,"licenceVer.txt", newVer);
                resultListener.onResult("0");

            } else {
                resultListener.onResult("1");
            }
        } catch (Exception e) {
            // Any exception here is reported as "0", whether from invalid JSON, a missing key,
            // non-numeric text or the file write.
            resultListener.onResult("0");
        }

    }

    public void requestVersion(String filename) {
        try {
            // A failed read is ignored, leaving localVersion as it was, which is null on first
            // use.
            localVersion = fileStorage.readFile(activity,filename);
        } catch (Exception e) {
        }
        JSONObject strJson = new JSONObject();
        try {
            // The request body is always the fixed object {"buss_id":"1001"}.
            strJson.put("buss_id", "1001");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String serverUrl = ServerConfig.serverUrl;
        checkVersion(serverUrl, strJson.toString());
    }

    public void init(Activity activ,String isNet,ResultListener rlistener) {
        this.resultListener=rlistener;
        this.activity = activ;
        DebugLog.ignoreLog("type:" +isNet);
       // "0" answers "0" at once without contacting the server, "1" starts the request, and any
       // other value produces no callback.
       if(isNet.equals("0")){//离线
            rlistener.onResult("0");
        }else if(isNet.equals("1")){//供网络环境使用
            requestVersion("licenceVer.txt");
        }
    }

    /**
     * A single FileStorage is shared by every VersionChecker instance.
     */
    public static FileStorage fileStorage = new FileStorage();

}

/*
 * Sends HTTP requests one at a time on a background thread per queue name, and keeps pending and
 * to-be-retried requests in SharedPreferences so they can be replayed later. getInstance hands out
 * one shared queue per name. post and get build a QueueItem, and addItem submits it to a
 * single-thread executor. There send stores the item's JSON, runs the request in HTTPDo, and asks
 * the item's or the queue's HTTPCallback whether to resend. handleResponse then either deletes the
 * stored JSON or appends the id to the resend list, which checkResend replays on the first init;
 * close saves still-waiting items the same way before shutting the executor down. Persistence
 * needs init first, because every caller of getSharedPref skips it while no Context is set.
 */
package com.netease.ntunisdk.matrixsdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.ntunisdk.matrixsdk.base.SdkLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HTTPQueue {
	public static final String METHOD_POST = "POST";
	public static final String METHOD_GET = "GET";
	
	public static final String HTTPQUEUE_COMMON = "UniSDK";
	public static final String HTTPQUEUE_PAY = "PAY";

	public static final int CONNECTION_TIMEOUT = 15 * 1000;
	public static final int SO_TIMEOUT = 15 * 1000;
	
	/**
	 * SharedPreferences key holding a comma-separated list of item ids that checkResend should
	 * submit again.
	 */
	private static final String KEY_QUEUE_RESEND = "resend";
	/**
	 * Each item's marshalled JSON is stored under this prefix plus its id, for example "item_"
	 * followed by the id.
	 */
	private static final String KEY_QUEUE_ITEM_PREFIX = "item_";
    /**
     * Starting value of leftRetry, so a callback can get an item rescheduled at most five times.
     */
    private static final int MAX_RETRY = 5;
    /**
     * addItem drops new items once more than this many runnables are waiting; the executor's own
     * queue is unbounded.
     */
    private static final int CAPACITY = 100;
    /**
     * Guards s_instances in getInstance; clear() sets it to null, and getInstance then creates a
     * new one.
     */
    private static ReentrantLock s_lock= new ReentrantLock();
    private String m_name;
	private Context m_context= null;
    private HTTPCallback m_callback= null;
    /**
     * Registry of queues keyed by name, so every getInstance call with the same name shares one
     * executor and one preferences file.
     */
    private static Map<String,HTTPQueue> s_instances= new TreeMap<String,HTTPQueue>();
    private String TAG = "UniSDK HTTPQ_";
    
    private LinkedBlockingQueue<Runnable> linkedQueue;
    private ExecutorService m_executorService;

    public static HTTPQueue getInstance(String name) {
    	if(null == s_instances){
    		s_instances= new TreeMap<String,HTTPQueue>();
    	}
    	if(null == s_lock){
    		s_lock= new ReentrantLock();
    	}
    	// The lock makes the check and the insert below atomic, so two threads asking for a new
    	// name cannot create two queues.
    	s_lock.lock();
    	
    	HTTPQueue queue= null;
    	if(s_instances.containsKey(name)){
    		queue= s_instances.get(name);
    	}
    	if(null == queue){
    		queue= new HTTPQueue(name,0);
    		s_instances.put(name, queue);
    	}
    	s_lock.unlock();
    	return queue;
    }

    public static QueueItem NewQueueItem(){
    	return new QueueItem();
    }
    
    /**
     * One request plus its retry state; marshal and unmarshal round-trip everything except
     * callback and strResp, so replayed items report to the queue's callback.
     */
    public static class QueueItem {
		private static final String TAG = "UniSDK_QueueItem";
		/**
		 * Shared counter that makes ids created in the same millisecond distinct; it is not
		 * synchronized.
		 */
		private static int s_index= 0;
		public String id= "";
		public Boolean bSync= true;
		public String method= "";
		public String url= "";
		private Map<String,String> headers= new TreeMap<String,String>();
		private String bodyStr= "";
		private Map<String,String> bodyPairs= new TreeMap<String,String>();
		public String keyRSA= "";
		public String strResp= "";
		public String transParam= "";
		public HTTPCallback callback= null;
		public int connectionTimeout = CONNECTION_TIMEOUT;
		public int soTimeout = SO_TIMEOUT;
		public int leftRetry= MAX_RETRY;
		
		/**
		 * The counter is incremented before use, so ids run from 1 to 9999 and then wrap back to
		 * 1, giving ids like "<millis>_1".
		 */
		private QueueItem(){
			s_index++;
			if(s_index >= 10000){
				s_index= 1;
			}
	    	id = System.currentTimeMillis() + "_" + String.format("%d", s_index);
		}
		
		/**
		 * Merges into the existing headers, so keys given here replace the Content-type set by
		 * setBody when spelled exactly the same, since TreeMap keys are case-sensitive.
		 */
		public void setHeaders(Map<String, String> headersIn) {
			if(null != headersIn){
				for(Map.Entry<String,String> entry: headersIn.entrySet()){
					headers.put(entry.getKey(), entry.getValue());
				}
			}
		}
		
		/**
		 * Stores the caller's map itself, not a copy, so later changes to it show up in the
		 * request body.
		 */
		public void setBody(Map<String,String> pairs){
			this.bodyPairs= pairs;
			headers.put("Content-type", "application/x-www-form-urlencoded");
		}
		
		public void setBody(String bodyIn){
			this.bodyStr= bodyIn;
			headers.put("Content-type", "application/json");
		}
		
		@Override
		public String toString(){
			String str= "";
			str+= String.format("id=%s\n", id);
			str+= String.format("bSync=%s\n", bSync);
			str+= String.format("method=%s\n", method);
			str+= String.format("url=%s\n", url);
			str+= String.format("headers=%s\n", headers);
			str+= String.format("bodyStr=%s\n", bodyStr);
			str+= String.format("bodyPairs=%s\n", bodyPairs);
			str+= String.format("keyRSA=%s\n", keyRSA);
			str+= String.format("transParam=%s\n", transParam);
			str+= String.format("connectionTimeout=%s\n", connectionTimeout);
			str+= String.format("soTimeout=%s\n", soTimeout);
			str+= String.format("leftRetry=%s\n", leftRetry);
			return str;
		}

		/**
		 * headers and bodyPairs are written only when non-empty; unmarshal then leaves them at
		 * their defaults.
		 */
		public String marshal() throws JSONException{
			Map<String,Object> mapItem= new TreeMap<String,Object>();
			mapItem.put("id", id);
			mapItem.put("bSync", bSync);
			mapItem.put("method", method);
			mapItem.put("url", url);
			mapItem.put("bodyStr", bodyStr);
			mapItem.put("keyRSA", keyRSA);
			mapItem.put("transParam", transParam);
			mapItem.put("connectionTimeout", connectionTimeout);
			mapItem.put("soTimeout", soTimeout);
			mapItem.put("leftRetry", leftRetry);
			if( null != headers && headers.size() > 0){
				mapItem.put("headers", headers);
			}
			if( null != bodyPairs && bodyPairs.size() > 0){
				mapItem.put("bodyPairs", bodyPairs);
			}
			JSONObject objItem= StrUtil.mapToJson(mapItem);
			return objItem.toString();
		}
	
		/**
		 * Fields missing from the JSON keep their current values; the casts assume
		 * StrUtil.jsonToMapSet yields String, Boolean, Integer and TreeMap values, and any
		 * ClassCastException goes to the caller.
		 */
		public void unmarshal(String strJson) throws JSONException{
			Map<String,Object> mapItem=  StrUtil.jsonToMapSet(strJson);
			SdkLog.d(TAG, "unmarshal strJson="+ strJson);
			SdkLog.d(TAG, "unmarshal map="+ mapItem);
			if(mapItem.containsKey("id")){
				id= (String) mapItem.get("id");
			}
			if(mapItem.containsKey("bSync")){
				bSync= (Boolean) mapItem.get("bSync");
			}
			if(mapItem.containsKey("method")){
				method= (String) mapItem.get("method");
			}
			if(mapItem.containsKey("url")){
				url= (String) mapItem.get("url");
			}
			if(mapItem.containsKey("bodyStr")){
				bodyStr= (String) mapItem.get("bodyStr");
			}
			if(mapItem.containsKey("keyRSA")){
				keyRSA= (String) mapItem.get("keyRSA");
			}
			if(mapItem.containsKey("transParam")){
				transParam= (String) mapItem.get("transParam");
			}
			if(mapItem.containsKey("connectionTimeout")){
				connectionTimeout= (Integer) mapItem.get("connectionTimeout");
			}
			if(mapItem.containsKey("soTimeout")){
				soTimeout= (Integer) mapItem.get("soTimeout");
			}
			if(mapItem.containsKey("leftRetry")){
				leftRetry= (Integer) mapItem.get("leftRetry");
			}

			if(mapItem.containsKey("headers")){
				headers= (TreeMap<String, String>) mapItem.get("headers");
			}
			if(mapItem.containsKey("bodyPairs")){
				bodyPairs= (TreeMap<String, String>) mapItem.get("bodyPairs");
			}
		}
    }
    /**
     * One core and one maximum thread over an unbounded queue, so items run strictly one after
     * another in submission order.
     */
    public HTTPQueue(String name, int iCapacity){
    	this.TAG+= name;
    	m_name= name;

		linkedQueue = new LinkedBlockingQueue<Runnable>();
		m_executorService = new ThreadPoolExecutor(1, 1, 0,
				TimeUnit.MILLISECONDS, linkedQueue);
    }

    public void setCapacity(int capacity){
    }

    /**
     * Only the first call stores the callback and replays saved items; later calls just replace
     * the Context.
     */
    public void init(Context ctx, HTTPCallback callback){
    	SdkLog.i(TAG, "init, ctx="+ ctx);
    	if( null != m_context ){
            m_context= ctx;
            SdkLog.w(TAG, "set context again");
            return;
    	}
    	m_context= ctx;
		m_callback= callback;
		checkResend();
    }

    /**
     * Ids of tasks that never started are appended to the resend list, so the next init sends them
     * again. Their item JSON is stored here as well, so checkResend can rebuild tasks that never
     * ran.
     */
    public void close(){
    	SdkLog.i(TAG, "close");
		try {
	    	// Only tasks still waiting in the queue are saved; a task already running is
	    	// interrupted by shutdownNow and is not added to the resend list here.
	    	if( null != linkedQueue && !linkedQueue.isEmpty()){
				Iterator<Runnable> it= linkedQueue.iterator();
				String strResend= "";
				while(it.hasNext()){
					// The cast holds because addItem is the only place that submits work, and it
					// always submits a QueueItemRunnable.
					QueueItemRunnable queItemRun= (QueueItemRunnable) it.next();
					QueueItem queItem= queItemRun.mItem;
					if( null != m_context){
						try{
							getSharedPref().edit().putString(KEY_QUEUE_ITEM_PREFIX+ queItem.id, queItem.marshal()).commit();
						}catch(JSONException e){
							SdkLog.d(TAG, "item.marshal()：" + e.getMessage());
						}
					}
					if( ! TextUtils.isEmpty(strResend)){
						strResend+= ",";
					}
					strResend+= queItem.id;
				}
				if( ! TextUtils.isEmpty(strResend)){
					if( null != m_context){
						// New ids are appended after any ids already waiting, so earlier pending
						// resends are kept.
						String strResendOld= getSharedPref().getString(KEY_QUEUE_RESEND, "");
						if( ! TextUtils.isEmpty(strResendOld)){
							strResendOld+= ",";
						}
						strResend= strResendOld+ strResend;
				    	getSharedPref().edit().putString(KEY_QUEUE_RESEND, strResend).commit();
					}
				}
				linkedQueue.clear();
			}
			if( null != m_executorService){
				m_executorService.shutdownNow();  //shutDownNow后尝试停止所有正在执行的任务，取出待处理的任务不再执行
			}
		} catch (Exception e) {
			SdkLog.d(TAG, "close exception：" + e.getMessage());
		}
    }
    /**
     * Drops every registered queue without closing it; the next getInstance call rebuilds the map
     * and creates new queues.
     */
    public static void clear(){
    	if(null != s_instances){
	    	s_instances.clear();
	    	s_instances= null;
    	}
    	if(null != s_lock){
    		s_lock= null;
    	}
    }

    
    public void onNetworkConnected(){
    }

    /**
     * Does nothing until a Context is set, so only init or a later direct call can replay items.
     */
    public void checkResend(){
    	SdkLog.i(TAG, "checkResend");
    	if( null == m_context){
    		return;
    	}
    	String strResend= getSharedPref().getString(KEY_QUEUE_RESEND, "");
    	// The list is emptied before replaying, so items that ask for a resend again during this
    	// replay start a fresh list instead of being replayed twice.
    	getSharedPref().edit().putString(KEY_QUEUE_RESEND, "").commit();
    	if( TextUtils.isEmpty(strResend) ){
    		return;
    	}
    	String[] arrResend= strResend.split(",");
    	for(String itemId: arrResend){
    		String strJson= getSharedPref().getString(KEY_QUEUE_ITEM_PREFIX+ itemId, "");
    		if( TextUtils.isEmpty(strJson)){
    			continue;
    		}
    		// The fresh id from the constructor is replaced by the stored id in unmarshal, so the
    		// item keeps its preferences key.
    		QueueItem queItem= NewQueueItem();
    		try {
				queItem.unmarshal(strJson);
				// Items with no method, or POSTs with neither bodyStr nor bodyPairs, are skipped
				// rather than sent empty.
				if( TextUtils.isEmpty(queItem.method)){
					SdkLog.d(TAG, "checkResend, item.method empty, ship");
					continue;
				}else if( METHOD_POST.equalsIgnoreCase(queItem.method) && TextUtils.isEmpty(queItem.bodyStr) && (null == queItem.bodyPairs || queItem.bodyPairs.isEmpty())){
					SdkLog.d(TAG, "checkResend, item null, ship");
					continue;
				}
				SdkLog.d(TAG, "checkResend, itemId="+ queItem.id);
				
				addItem(queItem);
			} catch (Exception e) {
				e.printStackTrace();
			} 
    	}
    }

    private SharedPreferences getSharedPref() {
        return m_context.getSharedPreferences("HTTPQ_" + m_name, Context.MODE_PRIVATE);
    }

    /**
     * setBody runs before setHeaders, so a Content-type passed in headers replaces the JSON
     * default.
     */
    public void post(final String url, final String bodyStr, final Boolean bSync, final Map<String, String> headers){
    	SdkLog.i(TAG, String.format("post, url=%s, bodyStr=%s", url, bodyStr));
    	QueueItem item = NewQueueItem();
    	item.method= HTTPQueue.METHOD_POST;
    	item.url= url;
    	item.setBody(bodyStr);
        item.bSync= bSync;
        item.setHeaders(headers);

    	addItem(item);
    }
    
    public void post(final String url, final Map<String, String> bodyPairs, final Boolean bSync, final Map<String, String> headers){
    	SdkLog.i(TAG, String.format("post, url=%s, bodyPairs=%s", url, bodyPairs));
    	QueueItem item = NewQueueItem();
    	item.method= HTTPQueue.METHOD_POST;
    	item.url= url;
    	item.setBody(bodyPairs);
        item.bSync= bSync;
        item.setHeaders(headers);

    	addItem(item);
    }
    
    public void get(final String url, final Boolean bSync, final Map<String, String> headers) {
    	SdkLog.i(TAG, "get, url="+ url);
    	QueueItem item = NewQueueItem();
    	item.method= HTTPQueue.METHOD_GET;
    	item.url= url;
        item.bSync= bSync;
        item.setHeaders(headers);
    	addItem(item);
    }    
    
    /**
     * Appends "?" unless the url already ends with one; for example "/api" becomes "/api?"
     * followed by the encoded params.
     */
    public void get(final String url, final Map<String, String> params, final Boolean bSync, final Map<String, String> headers){
    	SdkLog.i(TAG, String.format("get, url=%s, params=%s", url, params));
    	QueueItem item = NewQueueItem();
    	item.method= HTTPQueue.METHOD_GET;
    	String str= url;
    	if( ! url.endsWith("?")){
    		str+= "?";
    	}
    	str+= StrUtil.createLinkString(params, true, true);
    	item.url= str;
    	item.bSync= bSync;
        item.setHeaders(headers);

    	addItem(item);
    }
    
    /**
     * Failures are only logged: a full queue, a missing executor or one shut down by close all
     * drop the item silently.
     */
    public void addItem(QueueItem item) {
    	SdkLog.d(TAG, "addItem, item="+ item);
		if (null == linkedQueue || linkedQueue.size() > CAPACITY) {
			SdkLog.d(TAG, "linkedQueue full");
		} else {
			if( null != m_executorService) {
				if (m_executorService.isShutdown() || m_executorService.isTerminated()){
					SdkLog.e(TAG, "ExecutorService have shutdown");
				} else {
					try{
						m_executorService.execute(new QueueItemRunnable(item));
					}catch(Exception e){
						SdkLog.e(TAG, "ExecutorService.execute exception:"+ e.getMessage());
					}
				}
			} else {
		   		SdkLog.e(TAG, "ExecutorService null");
			}
		}
	}
	
    class QueueItemRunnable implements Runnable {
       public QueueItem mItem;
       public QueueItemRunnable(QueueItem item) {
           mItem = item;
       }
       @Override
       public void run() {
    	   send(mItem);
    	}
    }

    /**
     * The item JSON is written before the request, then deleted or kept for resend by
     * handleResponse afterwards.
     */
    private void send(QueueItem item) {
    	SdkLog.d(TAG, "send itemId:" + item.id);
    	try {
    	    String strJsonItem = item.marshal();
    	    if( ! TextUtils.isEmpty(strJsonItem) && null != m_context){
    	    	getSharedPref().edit().putString(KEY_QUEUE_ITEM_PREFIX+ item.id, strJsonItem).commit();
    	    }
    	} catch (JSONException e){
			SdkLog.d(TAG, "item.marshal()：" + e.getMessage());
		}
    	String strResp= HTTPDo(item);
    	
    	boolean bResend= false;
    	// A callback set on the item wins over the queue's callback; with neither, the result is
    	// never checked and the item is not retried.
    	HTTPCallback cb= item.callback;
        if(null == cb) {
            cb = m_callback;
        }
        if( null != cb){
        	// A true return asks for a resend; the callback gets "" whenever HTTPDo failed.
        	bResend= cb.processResult(strResp, item.transParam);
        }

    	handleResponse(item, bResend);
    }

    /**
     * A resend is not submitted now; it is only stored, and the next checkResend sends it.
     */
    private void handleResponse(QueueItem item, boolean bResend) {
    	SdkLog.d(TAG, String.format("handleResponse, item.id=%s, bResend=%s", item.id, bResend));
    	//重发
    	if(bResend && item.leftRetry > 0){
            item.leftRetry--;
            String strJsonItem= "";
            try{
            	strJsonItem= item.marshal();
            	SdkLog.d(TAG, "item to resend:"+ strJsonItem);
            	
            }catch(Exception e){
            	e.printStackTrace();
            }
            if( null != m_context){
            	if( ! TextUtils.isEmpty(strJsonItem)){
	            	//SP保存重发队列
					String strResend= getSharedPref().getString(KEY_QUEUE_RESEND, "");
					if( ! TextUtils.isEmpty(strResend)){
						strResend+= ",";
					}
					strResend+= item.id;
					getSharedPref().edit().putString(KEY_QUEUE_RESEND, strResend).commit();
					
	    	    	getSharedPref().edit().putString(KEY_QUEUE_ITEM_PREFIX+ item.id, strJsonItem).commit();
            	}else{
	    	    	getSharedPref().edit().remove(KEY_QUEUE_ITEM_PREFIX+ item.id).commit();
            	}
            }
    	}else{
        	if(bResend && item.leftRetry <= 0 ){
        		SdkLog.e(TAG, "reach max retry limit, give up");
        	}
            if( null != m_context){
	        	getSharedPref().edit().remove(KEY_QUEUE_ITEM_PREFIX+ item.id).commit();
            }
    	}
    }

    /**
     * Returns the response body, or "" on any exception; HttpURLConnection's getInputStream throws
     * for error status codes, so those also give "".
     */
    private String HTTPDo(QueueItem item) {
        HttpURLConnection httpConnection = null;
    	String strResp= "";
        try {
        	SdkLog.i(TAG, "HTTPDo");
			URL postUrl = new URL(item.url);
			// The check is on the trimmed url's prefix, so any url starting with "https" gets an
			// HttpsURLConnection.
			if(item.url.trim().startsWith("https")) {
				httpConnection = (HttpsURLConnection)postUrl.openConnection();
			} else {
				httpConnection = (HttpURLConnection) postUrl.openConnection();
			}
			
			httpConnection.setReadTimeout(item.soTimeout);
			httpConnection.setConnectTimeout(item.connectionTimeout);
			// Any method other than POST, case-insensitively, is sent as GET.
			if(METHOD_POST.equalsIgnoreCase(item.method)){
				httpConnection.setRequestMethod(METHOD_POST);
				httpConnection.setDoOutput(true);
			}else{
				httpConnection.setRequestMethod(METHOD_GET);
				httpConnection.setUseCaches(false);
			}
			// Headers must be set before getOutputStream below, which opens the connection.
			if( null != item.headers && ! item.headers.isEmpty()){
				for(Map.Entry<String, String> entry: item.headers.entrySet()){
					httpConnection.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
            
            if(METHOD_POST.equalsIgnoreCase(item.method)) {
                // A non-empty bodyStr wins; bodyPairs are used only when bodyStr is empty.
                if(!TextUtils.isEmpty(item.bodyStr)) {
                    OutputStream out = httpConnection.getOutputStream();
                    byte[] bood = item.bodyStr.getBytes("UTF-8");
                    out.write(bood);
                    out.flush();
                    out.close();
                } else if(item.bodyPairs != null && item.bodyPairs.size() > 0) {
                    StringBuilder sbBody = new StringBuilder();
                    Set<Map.Entry<String, String>> set = item.bodyPairs.entrySet();
                    // Pairs follow the map's iteration order; for example {a=1, b=""} becomes
                    // "a=1&b=", with an empty value leaving just "key=".
                    for(Map.Entry<String, String> entry : set) {
                        if(sbBody.length() > 0){
                            sbBody.append("&");
                        }
                        sbBody.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                                .append("=");
                        if(!TextUtils.isEmpty(entry.getValue())) {
                            sbBody.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        }
                    }
                    String bodyPostString= sbBody.toString();
                    // When an RSA key is set, the whole encoded string is replaced by the result
                    // of Crypto.rsaEncrypt, and the Encryption header marks it for the server.
                    if(!TextUtils.isEmpty(item.keyRSA)) {
                        bodyPostString = Crypto.rsaEncrypt(sbBody.toString().getBytes("UTF-8"), item.keyRSA);
                        httpConnection.setRequestProperty("Encryption", "rsa");
                    }

                    OutputStream out = httpConnection.getOutputStream();
                    byte[] bood = bodyPostString.getBytes("UTF-8");
                    out.write(bood);
                    out.flush();
                    out.close();
                }
            }

			int code = httpConnection.getResponseCode();
			SdkLog.d(TAG, "httRequst code:"+ code);
			
			InputStream inStream = httpConnection.getInputStream();
			if (null != inStream) {
				strResp = readHttpResponse(inStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
			SdkLog.d(TAG, "httPost exception:" + e.getMessage());
		}finally{
			if (httpConnection != null){
				httpConnection.disconnect();
			}
		}
		SdkLog.d(TAG, String.format("HTTPDo, strResp=%s, item=%s", strResp, item));
		return strResp;
	}
    
	/**
	 * Reads the stream in 2048-byte chunks and decodes it as UTF-8 only at the end, so multi-byte
	 * characters split across chunks decode correctly; on an IOException during reading it returns
	 * "".
	 */
	private String readHttpResponse(InputStream inStream) {
	    String result = "";
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		    byte[] buffer = new byte[2048];
		    int readBytes;
		    while ((readBytes = inStream.read(buffer, 0, buffer.length)) != -1) {
		      byteOut.write(buffer, 0, readBytes);
		    }
		    byteOut.flush();
		    result = byteOut.toString("UTF-8");
		    
	        inStream.close();
	        byteOut.close();
		}catch (IOException e){
			e.printStackTrace();
			SdkLog.d(TAG, "readHttpResponse exception:"+ e.getMessage());
		}
		return result;
	}
}

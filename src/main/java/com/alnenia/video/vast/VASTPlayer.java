/*
 * Fetches a VAST XML document from a URL or takes it as a string, parses it on a background
 * thread, and reports each outcome to an AdAdapterManager through a main-looper Handler.
 * loadVideoWithUrl reads the text and passes it to loadVideoWithData, which runs VASTProcessor and
 * either posts an error code or stores the parsed models and posts the parse-ready callback. That
 * callback registers this player with the manager and calls downloadVideo(0, 0), which can mark
 * the first creative ready and post onAdReady. The parsing thread writes vastModel and
 * wrapperModel, so they hold parsed data only after the parse-ready callback.
 */
package com.alnenia.video.vast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alnenia.adbid.AdAdapterManager;
import com.alnenia.utils.AdViewUtils;
import com.alnenia.video.vast.model.VASTCreative;
import com.alnenia.video.vast.model.VASTModel;
import com.alnenia.video.vast.processor.VASTProcessor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

public class VASTPlayer {

	private Context context;

	private AdAdapterManager adAdapterManager = null;
	
	private Handler mainHandler = null;

	/**
	 * Codes handed to sendError, which reports them to the manager as "error: " plus the number;
	 * processor.process returns ERROR_NONE on success.
	 */
	public static final int ERROR_NONE = 0;
	public static final int ERROR_NO_NETWORK = 1;
	public static final int ERROR_XML_OPEN_OR_READ = 2;
	public static final int ERROR_XML_PARSE = 3;
	public static final int ERROR_SCHEMA_VALIDATION = 4;
	public static final int ERROR_POST_VALIDATION = 5;
	public static final int ERROR_EXCEEDED_WRAPPER_LIMIT = 6;
	public static final int ERROR_VIDEO_PLAYBACK = 7;
	
	
    /**
     * Replaced as a whole after a successful parse; linearPos indexes this list and mediaPos
     * indexes the chosen model's creative list.
     */
    private ArrayList<VASTModel> vastModel = new ArrayList<VASTModel>();
    
    public ArrayList<VASTModel> getVastModel() {
		return vastModel;
	}
    
	private ArrayList<VASTModel> wrapperModel = new ArrayList<VASTModel>();
    public ArrayList<VASTModel> getWrapperModel() {
    	    	
		return wrapperModel;
	}

	public VASTPlayer(Context myContext, AdAdapterManager ad){
		context = myContext;
		adAdapterManager= ad;
		// Every manager callback is posted through a main-looper handler, so the manager is called
		// on the UI thread even though parsing runs elsewhere.
		mainHandler = new Handler(Looper.getMainLooper());
	}
	 
	public void loadVideoWithUrl(final String url){
		AdViewUtils.logInfo("loadVideoWithUrl " + url);
	    
	    // Network reading runs off the calling thread because Android rejects network access on
	    // the main thread.
	    Thread thread = new Thread(new Runnable() {
			public void run() {

				URL xmlUrl = null;
				String xmlstring = "";
				BufferedReader in = null;
				try {
					
					xmlUrl = new URL(url);
					in = new BufferedReader(new InputStreamReader(xmlUrl.openStream()));

					String inputLine;
					
					StringBuffer sb = new StringBuffer();
					while ((inputLine = in.readLine()) != null){
						// readLine strips line endings, so each line gets the platform separator
						// back before joining.
						sb.append(inputLine).append(System.getProperty("line.separator"));

					}
					xmlstring = sb.toString();
				} catch (Exception e) {
					// A malformed URL or failed read reports ERROR_XML_OPEN_OR_READ and returns,
					// so parsing starts only after the whole text has been read.
					sendError(ERROR_XML_OPEN_OR_READ);
					e.printStackTrace();
					return;
				} 
				finally{
					if(in!=null){
						try {
							// A failed close is ignored because the content has already been read.
							in.close();
						} catch (IOException e) {
						}
					}
				}
				// Parsing starts on a second thread of its own.
				loadVideoWithData(xmlstring);
			}
		});thread.start();
	}
	
	public boolean isPlayOnline(){

		return AdViewUtils.playOnLine;
		
	}
	
	public void loadVideoWithData(final String data){
	    AdViewUtils.logInfo("====== VastPlayer:: loadVideoWithData  ======"); 

	    Thread thread =  new Thread (new Runnable() {
	    	public void run(){
	    		// The picker is passed to the processor to select a media file for each creative.
	    		DefaultMediaPicker picker = new DefaultMediaPicker(context);
	    	          	    		
	    		VASTProcessor processor = new VASTProcessor(picker);

	           try {
	        	   	int errorCode
	        	   			= processor.process(data);

	        	   // Nonzero codes from the processor are forwarded unchanged, for example 6 when
	        	   // the wrapper limit is exceeded.
	        	   if(errorCode!=VASTPlayer.ERROR_NONE){
	        		   sendError(errorCode);
	        	   }else{

	        	   vastModel = processor.getModel(); 
	        	    
	        	   wrapperModel = processor.getWrapperModel(); 

	        	   sendParseReady(); 
	        	 
	           }
	          
	           }
	           catch (Exception e) {
	        		// Any unexpected exception during processing is reported as ERROR_XML_PARSE.
	        		e.printStackTrace();
	        	   	
	        	   sendError(ERROR_XML_PARSE);       	 
				}
	     
	      }
	    });thread.start();
	}
	public void downloadMedia(Context context, int linearPos, int mediaPos){
		
		String videoPath = null; 
		
			// Nothing happens, and no callback is sent, when the picked video URL is null or
			// empty.
			if(!TextUtils.isEmpty(((VASTCreative) vastModel.get(linearPos).getCreativeList().get(mediaPos)).getPickedVideoUrl())){
				videoPath = ((VASTCreative) vastModel.get(linearPos).getCreativeList().get(mediaPos)).getPickedVideoUrl();
				
				// Downloading is wanted unless playback is online, but HTML or JavaScript
				// creatives are always streamed; e.g. playOnLine false with type "text/html" gives
				// download false, so the creative is marked ready.
				boolean download = !isPlayOnline();
				if(download && video_type_html(linearPos, mediaPos)){
					download = false;
				}
				
				if(!download){//play online
					((VASTCreative) vastModel.get(linearPos).getCreativeList().get(mediaPos)).setPickedVideoUrl(videoPath);
					((VASTCreative) vastModel.get(linearPos).getCreativeList().get(mediaPos)).setReady(true);
					sendDownloadReady(); 					
				}
			}

	}
	public void downloadVideo(int linearPos, int mediaPos){
		if(vastModel!=null){

			downloadMedia(context, linearPos, mediaPos);

		}else{
			AdViewUtils.logInfo("vastModel is null; nothing to download");
		}
		
	}
	/*
	 * notifies the ad manager that the video is ready and starts playing
	 */
	public void sendPlayReady(final Context context) {
	      	AdViewUtils.logInfo("play");

	      	if(vastModel!=null){

	      	if(adAdapterManager != null){
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
							adAdapterManager.onVideoPlayReady();
							adAdapterManager.onVideoStartPlay();
					}
				});
	      	}
	      	}else{
	      		AdViewUtils.logInfo("vastModel is null; nothing to play");
	      	}
	}
	/**
	 * On the main thread the manager first hears the ad was received, then gets this player, then
	 * the first creative of the first model is prepared.
	 */
	private void sendParseReady(){
	      	AdViewUtils.logInfo("sendReady");
	    	  
			if(adAdapterManager!=null) { 
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						adAdapterManager.onVideoReceieved("");
						adAdapterManager.setVastPlayer(VASTPlayer.this);
						downloadVideo(0, 0);
					}
				});
	    	  
	      	}
	}
	private void sendDownloadReady(){
	      	AdViewUtils.logInfo("sendDownloadReady");
	    	  
	      	if(adAdapterManager!=null){
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						adAdapterManager.onAdReady(false);
					}
				});
	      	}
	}
	private void sendError(final int i){
	      	AdViewUtils.logInfo("{{{{{{{{{{{{{{{{ sendError:" + i + "}}}}}}}}}}}}}}}}");
	    	
	      	if(adAdapterManager!=null){
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
					adAdapterManager.onAdFailed("error: " + i, false);
					}
				});
	      	}
	}
	
	private boolean video_type_html(int linearPos, int mediaPos) {
    	// matches needs the whole type to fit and (?i) affects only the part after it: "text/html"
    	// and "text/HTML" match, "TEXT/html" and "video/mp4" do not.
    	return ((VASTCreative) VASTPlayer.this.vastModel.get(linearPos).getCreativeList().get(mediaPos)).getPickedVideoType().matches( "text/.*(?i)(html)") ||
    			((VASTCreative) VASTPlayer.this.vastModel.get(linearPos).getCreativeList().get(mediaPos)).getPickedVideoType().matches( "application/.*(?i)(javascript)");

	}

	public void sendComplete(){
		if(adAdapterManager!=null){
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
			// Posted to the main thread like every other callback, so it runs after earlier posted
			// callbacks.
			adAdapterManager.onVideoFinished();
				}
			});
		}
	}

	public void sendDismiss() {
		if(adAdapterManager!=null){
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Tells the manager the ad was closed, passing null as the argument.
					adAdapterManager.onAdClosed(null);
				}
			});
		}
		
	}


}

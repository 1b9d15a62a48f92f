/*
 * Sends MRAID JavaScript commands into the ad page. Each public method formats a mraid.* call
 * string and passes it to injectJavaScript, which logs the string and loads it as a javascript:
 * URL in the WebView that mraidView currently returns. Pixel geometry is converted to dips first.
 * For inline positions inside a BannerView, width and height are raised to the configured material
 * size. Exceptions during injection are printed and not rethrown.
 */
package com.alnenia.mraid.utils;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.alnenia.mraid.MRAIDView;
import com.alnenia.utils.AdViewUtils;
import com.alnenia.utils.Dips;
import com.alnenia.views.BannerView;

public class MRAIDJsExecutor {

	Context context;
	MRAIDView mraidView;

	public MRAIDJsExecutor(Context context, MRAIDView mraidView){
		this.context = context;
		this.mraidView = mraidView;
	}
	
	/**
	 * Queries the version and sets the placement type in the page; isInterstitial chooses
	 * 'interstitial' over 'inline'.
	 */
	public void prepareEnv(boolean isInterstitial){
		injectJavaScript("mraid.getVersion();");
		injectJavaScript("mraid.setPlacementType('"+ (isInterstitial ? "interstitial" : "inline") + "');");
	}
	
	public void fireReadyEvent(){
		injectJavaScript("mraid.fireReadyEvent();");
	}

	
	public void fireStateChangeEvent(int state){
        // state indexes loading, default, expanded, resized and hidden, so 2 sends 'expanded'. Any
        // value outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        String stateStr = (new String[]{"loading", "default", "expanded", "resized", "hidden"})[state];
		injectJavaScript("mraid.fireStateChangeEvent('"+stateStr+"');");
	}
	
	public void fireViewableChangeEvent(boolean isViewable){
		 injectJavaScript("mraid.fireViewableChangeEvent("+isViewable+");");
	}
	
	public void setMraidCurrentPosition(Rect rect,boolean needFullScreen){
		int x= rect.left;
		int y= rect.top;
		int width= rect.width();
		int height= rect.height();
		// Inline sizes go through getMatchedSizeDips, so a banner reports at least its configured
		// material size. Full-screen sizes are only converted to dips.
		if(!needFullScreen){
			int[] wh = getMatchedSizeDips(width, height);
			injectJavaScript("mraid.setCurrentPosition(" + px2dip(x) + "," + px2dip(y) + ","+wh[0]+","+wh[1]+");");
		}else {
			injectJavaScript("mraid.setCurrentPosition(" + px2dip(x) + "," + px2dip(y) + ","+px2dip(width)+","+px2dip(height)+");");
		}
	}
	
	public void setMraidDefaultPosition(Rect rect,boolean needFullScreen){

		int x= rect.left;
		int y= rect.top;
		int width= rect.width();
		// This applies the same size rule as setMraidCurrentPosition, here to the default
		// position.
		int height= rect.height();if(!needFullScreen){
			int[] wh = getMatchedSizeDips(width, height);
			injectJavaScript("mraid.setDefaultPosition(" + px2dip(x) + "," + px2dip(y) + ","+wh[0]+","+wh[1]+");");
		}else {
			injectJavaScript("mraid.setDefaultPosition(" + px2dip(x) + "," + px2dip(y) + ","+px2dip(width)+","+px2dip(height)+");");
		}
	}

	public void setMraidMaxSize(int width,int height){
		injectJavaScript("mraid.setMaxSize(" + px2dip(width) + "," + px2dip(height) + ");");
	}
	public void setMraidScreenSize(int width,int height){
		injectJavaScript("mraid.setScreenSize(" + px2dip(width) + "," + px2dip(height) + ");");
	}

	public void setMraidSupportedServices(boolean isInterstitial,MRAIDNativeFeatureManager nativeFeatureManager){
		// Sets the placement type again, as prepareEnv does, then flags each feature the manager
		// supports as true. Unsupported features get no call.
		injectJavaScript("mraid.setPlacementType('"+ (isInterstitial ? "interstitial" : "inline") + "');");
		if(nativeFeatureManager.isCalendarSupported())
			injectJavaScript("mraid.setSupports(mraid.SUPPORTED_FEATURES.CALENDAR,true);");
		if(nativeFeatureManager.isInlineVideoSupported())
			injectJavaScript("mraid.setSupports(mraid.SUPPORTED_FEATURES.INLINEVIDEO,true);");
		if(nativeFeatureManager.isSmsSupported())
			injectJavaScript("mraid.setSupports(mraid.SUPPORTED_FEATURES.SMS,true);");
		if(nativeFeatureManager.isStorePictureSupported())
			injectJavaScript("mraid.setSupports(mraid.SUPPORTED_FEATURES.STOREPICTURE,true);");
		if(nativeFeatureManager.isTelSupported()){
			injectJavaScript("mraid.setSupports(mraid.SUPPORTED_FEATURES.TEL,true);");
		}
	}

	/**
	 * Only logs to the WebView console whether a mraid object exists; it changes no state.
	 */
	public void checkMraidAvailable(){
		injectJavaScript("if (window.mraid && 'undefined' != typeof mraid && null !==mraid ) {console.log('====== mraid is ok =========');} " +
				"else { console.log('!!!!!!!!!!!!!!!!!!! mraid is null !!!!!!!!!!!!!!!!!!!');}");
	}

	
	private int px2dip(int px){
		// Every coordinate and size sent to the script passes through this pixel-to-dip
		// conversion.
		return Dips.pixelsToIntDips(px,context);
	}

	/**
	 * Inside a BannerView, each side becomes the larger of the configured material size and the
	 * measured size in dips. For example, configW 320 and a measured 300 dp give 320. When a
	 * config value is 0 or less, or the parent is not a BannerView, that side keeps the
	 * measured size in dips.
	 */
	private int[] getMatchedSizeDips(int width,int height) {


		int[] sizes  = {px2dip(width), px2dip(height)};
		if(mraidView.getParent() instanceof  BannerView){
			BannerView bannerView = (BannerView) mraidView.getParent();

			if(bannerView != null){
				int configW = bannerView.getAdsBean().getRespMaterialWidth();
				if (configW > 0) {
					int currentDipW = Dips.pixelsToIntDips(width, context);
					sizes[0] = configW > currentDipW ? configW : currentDipW;
				}
				int configH = bannerView.getAdsBean().getRespMaterialHeight();
				if (configH > 0) {
					int currentDipH = Dips.pixelsToIntDips(height, context);
					sizes[1] = configH > currentDipH ? configH : currentDipH;
				}
			}

		}
		return sizes;
	}
	
	private void injectJavaScript(String js){
		try {
		   if(!TextUtils.isEmpty(js)) {
			   if(js!=null)
				   AdViewUtils.logInfo("[exec-js]: "+js);
			   // The javascript: prefix makes loadUrlJs run the string as script in the page
			   // rather than navigate.
			   mraidView.getNowWebview().loadUrlJs("javascript:" + js);
		   }
		} catch (Exception e) {
			// The exception is printed and dropped, so callers never learn that an injection
			// failed.
			e.printStackTrace();
		}
	}



}

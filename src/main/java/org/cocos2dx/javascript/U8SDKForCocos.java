/*
 * Connects a Cocos2d-x JavaScript game to the U8 SDK. Static methods called from JS post SDK calls
 * to the Android UI thread. SDK listener callbacks become calls on window.sdkApi, evaluated on the
 * GL thread. One lazily created instance holds the activity set by initSDK, the pay parameters
 * waiting for a result and the loaded rewarded-video ad, so initSDK must run before any method
 * that touches context. Login, pay and role data cross the bridge as JSON strings, and a
 * pay-success code triggers a purchase analytics event built from the parameters that pay stored.
 */
package org.cocos2dx.javascript;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.game.x6.sdk.bx.IRewardedAdListener;
import com.game.x6.sdk.bx.RewardedVideoAd;
import com.game.x6.sdk.plugin.U8BX;
import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8Order;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.platform.U8ExitListener;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.plugin.U8Action;
import com.u8.sdk.plugin.U8Visitor;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;
import com.u8.sdk.verify.UVisitorUpgradeResult;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class U8SDKForCocos {
	private static final String TAG = "U8SDKForCocos";

    /**
     * Created by the first getInstance call; the static methods reach the shared state below only
     * through it.
     */
    private static U8SDKForCocos instance;
    
    /**
     * Set only in initSDK; every UI-thread post, GL-thread callback and exit dialog goes through
     * it, so calling them before initSDK throws a NullPointerException.
     */
    private Cocos2dxActivity context;
    /**
     * Set when a load succeeds and cleared on load failure, on close, and on reward for some
     * channels; showRewardVideoAd uses null to decide between showing and loading.
     */
    private RewardedVideoAd ad;
    /**
     * Kept in step with ad and read by isHaveRewardVideoAd; it starts false, so nothing is
     * reported as ready before the first load.
     */
    private Boolean isHaveAd = false;
    /**
     * Holds the latest order from pay until onPayResult reports success; a second pay before the
     * result replaces the first, and logPurchase sets it back to null.
     */
    private com.u8.sdk.PayParams curPayParams = null;

    /**
     * 单例模式
     * @return
     */
    public static U8SDKForCocos getInstance() {
        if (instance == null) {
            instance = new U8SDKForCocos();
        }
        return instance;
    }
    
    /**
     * 初始化
     * @param activity
     */
    public void initSDK(Cocos2dxActivity activity) {
        context = activity;
        
        // Each listener callback that matters to the game is forwarded through callbackToJs; the
        // others only log.
        U8Platform.getInstance().init(activity, new U8InitListener() {

            @Override
            public void onSwitchAccount(UToken token) {
            	Log.d(TAG, "onSwitchAccount 切换账号并登陆成功");
                // The token becomes JSON and is then escaped, because it is placed inside single
                // quotes in the evaluated JS call.
                callbackToJs("onSwitchAccountSuccess('" + escapeJsString(loginResult2Json(token)) + "')");
            }

            @Override
            public void onResult(int code, String msg) {

            }

			@Override
			public void onProductQueryResult(List<ProductQueryResult> productList) {}

            @Override
            public void onSDKLoginSuccess() {
                Log.d("U8SDK", "onSDKLoginSuccess u8sdkForCocos");
                callbackToJs("onSDKLoginSuccess()");
            }

			@Override
			public void onInitResult(int result, String msg) {
				Log.d("U8SDK", "init result.code:" + result + ";msg:" + msg);
				// Code 1 is logged as success and 2 as failure; neither outcome is sent to JS.
				switch (result) {
				case 1:
					Log.d(TAG, "初始化成功");
					break;
				case 2:
					Log.d(TAG, "初始化失败");
					break;
				default:
					break;
				}
			}

			@Override
			public void onSinglePayResult(int result, U8Order u8Order) {
				Log.d("U8SDK", "single pay callback. code:" + result);
			}

			@Override
			public void onLoginResult(int result, UToken token) {
				// Code 4 passes the token JSON to onLoginSuccess and code 5 calls onLoginFailed;
				// every other code is ignored.
				switch (result) {
				case 4:
					callbackToJs("onLoginSuccess('" + escapeJsString(loginResult2Json(token)) + "')");
					break;
				case 5:
					callbackToJs("onLoginFailed()");
					Log.d("U8SDK", "login failed from sdk.");
					break;
				default:
					break;
				}
			}

			@Override
			public void onPayResult(int result, String msg) {
				Log.d("U8SDK", "pay result. code:" + result + ";msg:" + msg);
				// Only code 10 does more than log. Every code, known or not, still reaches JS as a
				// quoted string, e.g. a cancel gives onPayResult('33').
				switch (result) {
				case 10:
					// If pay never stored parameters, curPayParams is null and logPurchase only
					// logs that reporting failed.
					logPurchase(instance.curPayParams);						//支付成功时上报打点
					Log.d(TAG, "U8Code.CODE_PAY_SUCCESS 支付成功");
					break;
				case 33:
					Log.d(TAG, "U8Code.CODE_PAY_CANCEL 支付取消");
					break;
				case 11:
					Log.d(TAG, "U8Code.CODE_PAY_FAIL 支付失败");
					break;
				case 34:
					Log.d(TAG, "U8Code.CODE_PAY_UNKNOWN 未知错误");
					break;
				default:
					break;
				}
				callbackToJs("onPayResult('" + result + "')");
			}

			@Override
			public void onLogout() {
				callbackToJs("onLogout()");
			}

			@Override
			public void onRealnameResult(URealNameInfo realnameInfo) {
				// The flag is always sent as 'true' or 'false'. onVerifySuccess is also sent only
				// when the player is verified and the result did not come from a query, so a plain
				// query does not signal a new verification.
				callbackToJs("onQueryAntiAddiction('" + realnameInfo.isRealname() + "')");
				if (realnameInfo.isRealname()) {
					if (!realnameInfo.isTypeQuery()) {
						callbackToJs("onVerifySuccess()");
					}
	            	Log.d(TAG,"玩家已完成实名认证");
				}else {
	            	Log.d(TAG,"玩家未完成实名认证");
	            	realnameInfo.isTypeQuery();
				}
			}

			@Override
			public void onDestroy() {
				Log.d("U8SDK", "game onDestroy callback called.");
				
			}
        });
        // The ad plugin is started after platform init; loadRewardVideoAd relies on it.
        U8BX.getInstance().init();
    }

    /**
     * 设置游客升级监听器
     */
    public void setListener() {
        // Upgrade outcomes are forwarded to JS; the failure message is escaped for its
        // single-quoted place in the call.
        U8Visitor.getInstance().setListener(new U8Visitor.IVisitorListener() {
            @Override
            public void onUpgradeSuccess(UVisitorUpgradeResult upgradeResult) {
                callbackToJs("onUpgradeSuccess()");
                Log.d("js", "onUpgradeSuccess" + upgradeResult.getChannelUserID() + " name: " + upgradeResult.getChannelUserName());
            }
            @Override
            public void onUpgradeFailed(String meg) {
                callbackToJs("onUpgradeFailed('" + escapeJsString(meg) + "')");
                Log.d("js", "onUpgradeFailed: " + meg);
            }
        });
    }

    /**
     * 登录
     */
		public static void login() {
		Log.d("U8SDKForCocos", "login called.");
		// Calls from the JS bridge run on the Cocos GL thread, so the SDK call is posted to the UI
		// thread, as in the other entry points below.
		getInstance().context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				U8Platform.getInstance().login(getInstance().context);				
			}
			
		});
	}

    /**
     * 注销
     */
	public static void logout() {
		Log.d("U8SDKForCocos", "logout called.");
		getInstance().context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				U8Platform.getInstance().logout();
			}
		});
	}

    /**
     * 提交额外数据
     * @param gameData
     */
	public static void submitGameData(final String gameData) {
		Log.d("U8SDKForCocos", "submitGameData called. data:" + gameData);
		getInstance().context.runOnUiThread(new Runnable() {
			public void run() {
				// If parsing fails partway, a partly filled object still flows into both calls.
				// The int server ID is turned into a string for ProtectManager.
				UserExtraData extraData = parseGameData(gameData);
				ProtectManager.getInstance().setRoleInfo(getInstance().context, extraData.getRoleID(),
						extraData.getRoleName(), extraData.getRoleLevel(),
						String.valueOf(extraData.getServerID()), extraData.getServerName());
				U8Platform.getInstance().submitExtraData(extraData);
			}
		});
	}

    /**
     * 发起支付
     * @param payData
     */
	public static void pay(final String payData) {
        Log.d("U8SDKForCocos", "pay called.");
        getInstance().context.runOnUiThread(new Runnable() {
            public void run() {
                com.u8.sdk.PayParams payParams = parsePayParams(payData);
                // Stored before the pay call so that a later success code in onPayResult can
                // report this order.
                instance.curPayParams = payParams;
                U8Platform.getInstance().pay(instance.context, payParams);
            }
        });
    }

    /**
     * 退出游戏
     */
	public static void exit() {
		Log.d("U8SDKForCocos", "exit called.");
		getInstance().context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				exitSDK();
			}
		});
	}

    /***
     * 回调给js
     * @param action
     */
    private static void callbackToJs(final String action) {
        // The JS engine runs on the GL thread, so evaluation is posted there. The action is
        // appended to the object path, e.g. "onLogout()" becomes window.sdkApi.onLogout().
        getInstance().context.runOnGLThread(new Runnable() {
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.sdkApi." + action);
            };
        });
    }

    /**
     * 转义后放入js单引号字符串
     * @param value
     * @return
     */
    private static String escapeJsString(String value) {
        // Null is passed through; string concatenation then writes null into the call, e.g.
        // onUpgradeFailed('null').
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the escapes added next are not doubled again; e.g.
        // it's becomes it\'s, and a newline becomes \n.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 解析登陆返回参数
     * @param token
     * @return
     */
    private static String loginResult2Json(UToken token) {
        // A failing put is caught, so the string may lack later keys but is still valid JSON.
        JSONObject json = new JSONObject();
        try {
            json.put("userID", token.getUserID());
            json.put("sdkUserID", token.getSdkUserID());
            json.put("username", token.getUsername());
            json.put("sdkUsername", token.getSdkUsername());
            json.put("token", token.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
    
    /**
     * 解析角色数据
     * @param data
     * @return
     */
    private static UserExtraData parseGameData(String data) {
        UserExtraData gameData = new UserExtraData();
        try {
        	// Keys read with getInt or getString are required: a missing or mistyped key throws,
        	// the catch only prints it, and every later field keeps its default, e.g. a missing
        	// moneyNum also skips both times and vip.
        	JSONObject jsonData = new JSONObject(data);
        	gameData.setDataType(jsonData.getInt("dataType"));
        	gameData.setRoleID(jsonData.getString("roleID"));
        	gameData.setRoleName(jsonData.getString("roleName"));
        	gameData.setRoleLevel(jsonData.getString("roleLevel"));
        	gameData.setServerID(jsonData.getInt("serverID"));
        	gameData.setServerName(jsonData.getString("serverName"));
        	gameData.setMoneyNum(jsonData.getInt("moneyNum"));
            String createTime = jsonData.getString("roleCreateTime");
            String levelUpTime = jsonData.getString("roleLevelUpTime");
            
            // Blank or whitespace-only times are skipped. A non-numeric value throws
            // NumberFormatException, which the same catch absorbs, so vip is then left unset.
            if (!TextUtils.isEmpty(createTime.trim())) {
            	gameData.setRoleCreateTime(Long.valueOf(createTime.trim()));
            }
            if (!TextUtils.isEmpty(levelUpTime.trim())) {
            	gameData.setRoleLevelUpTime(Long.valueOf(levelUpTime.trim()));
            }
            
            // vip is the one optional key and defaults to "0".
            gameData.setVip(jsonData.optString("vip", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gameData;
    }
    
    /**
     * 解析支付参数
     * @param param
     * @return
     */
    private static com.u8.sdk.PayParams parsePayParams(String param) {
        com.u8.sdk.PayParams payParams = new com.u8.sdk.PayParams();
        try {
        	// Same rule as parseGameData: the first missing or mistyped key stops filling, and pay
        	// still goes ahead with the partial object.
        	JSONObject jsonParam = new JSONObject(param);
        	payParams.setProductId(jsonParam.getString("productId"));
        	payParams.setProductName(jsonParam.getString("productName"));
        	payParams.setProductDesc(jsonParam.getString("productDesc"));
        	payParams.setPrice(jsonParam.getInt("price"));
        	// The ratio is always 0, whatever the JSON holds.
        	payParams.setRatio(0);
        	payParams.setBuyNum(jsonParam.getInt("buyNum"));
        	payParams.setCoinNum(jsonParam.getInt("coinNum"));
        	payParams.setServerId(jsonParam.getString("serverId"));
        	payParams.setServerName(jsonParam.getString("serverName"));
        	payParams.setRoleId(jsonParam.getString("roleId"));
        	payParams.setRoleName(jsonParam.getString("roleName"));
        	payParams.setRoleLevel(jsonParam.getInt("roleLevel"));
        	payParams.setPayNotifyUrl(jsonParam.getString("payNotifyUrl"));
        	payParams.setVip(jsonParam.getString("vip"));
        	payParams.setExtension(jsonParam.getString("extension"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payParams;
    }
    
    /**
     * 获取渠道信息
     * @return
     */
	public static int getChannelID() {
		// The value is returned at once and also pushed to JS later through onGetChannel, e.g.
		// onGetChannel('12').
		int ret=U8SDK.getInstance().getCurrChannel();
		Log.d("U8SDKForCocos", "getChannelID called."+ret);
		callbackToJs("onGetChannel('" + ret + "')");
		return ret;
	}

    /**
     * 查询防沉迷
     */
    public static void queryAntiAddiction() {
        U8Platform.getInstance().queryAntiAddiction();
    }

    /**
     * 实名认证
     * @return
     */
    public static boolean realNameRegister() {
        return U8Platform.getInstance().realNameRegister();
    }

    /**
     * 显示游客升级界面
     */
    public static void showUpgrade() {
        U8Visitor.getInstance().showUpgrade();
    }
    
    /**
     * 角色创建完成调用
     */
	public static void logCreateRole(String userID) {
		// Every action event below is sent with isSuccess true; here the userID argument is sent
		// as roleID.
		SDKParams p = new SDKParams();
		p.put("isSuccess", true);
		p.put("roleID", userID);
		U8Action.getInstance().createRole(p);
		Log.d("U8SDKForCocos", "logCreateRole userID: " + userID);
	}
	/**
	 * 进入游戏时调用
	 */
	public static void logEnterGame(String userID) {
		SDKParams p = new SDKParams();
		p.put("isSuccess", true);
		p.put("roleID", userID);
		U8Action.getInstance().enterGame(p);
		Log.d("U8SDKForCocos", "logEnterGame userID: " + userID);
	}
	/**
	 * 玩家升级
	 */
	public static void logLevelUp(String userID, String userLevel) {
		SDKParams p = new SDKParams();
		p.put("isSuccess", true);
		p.put("roleID", userID);
		p.put("roleLevel", userLevel);
		U8Action.getInstance().levelUp(p);
		Log.d("U8SDKForCocos", "logLevelUp userID: " + userID);
	}
	/**
	 * 登录打点
	 */
	public static void logLogin(String channelName) {
		SDKParams p = new SDKParams();
		p.put("isSuccess", true);
		// The channel name is sent under the method key, the same way logRegister sends it.
		p.put("method", channelName);
		U8Action.getInstance().login(p);
		Log.d("U8SDKForCocos", "logLogin channelName: " + channelName);
	}
	/**
	 * 支付打点
	 */
	public static void logPurchase(com.u8.sdk.PayParams payParams) {
		// Null when pay never ran or this order was already reported.
		if (payParams == null) {
			Log.d("U8SDKForCocos", "logPurchase payParams支付数据为null 打点失败");
			return;
		}
		else {
			SDKParams p = new SDKParams();
			p.put("isSuccess", true);
			p.put("roleID", payParams.getRoleId());
			p.put("roleLevel", payParams.getRoleLevel());
			p.put("productID", payParams.getProductId());
			p.put("productName", payParams.getProductName());
			p.put("productType", payParams.getProductDesc());
			p.put("productCount", payParams.getBuyNum());
			p.put("price", payParams.getPrice());
			p.put("orderID", payParams.getOrderID());
			// The currency is fixed to CNY for every purchase.
			p.put("currency","CNY");
			U8Action.getInstance().purchase(p);
			// Cleared so that another success code cannot report the same order a second time.
			instance.curPayParams = null;
			Log.d("U8SDKForCocos", "logPurchase");
		}
	}
	/**
	 * 注册
	 */
	public static void logRegister(String userID, String channelName) {
		SDKParams p = new SDKParams();
		p.put("isSuccess", true);
		p.put("method", channelName);
		p.put("userID", userID);
		U8Action.getInstance().register(p);
		Log.d("U8SDKForCocos", "logRegister userID: " + userID + "channelName: " + channelName);
	}
	/**
	 * 自定义事件，"1"和"0"上报为付费用户状态
	 */
	public static void logCustomEvent(String eventName) {
		SDKParams p = new SDKParams();
		// "1" and "0" are renamed GamePayUser with a matching state; any other name is sent
		// unchanged with empty params. A null name throws here.
		if (eventName.equals("1")) {
			eventName = "GamePayUser";
			p.put("state",1);
			Log.d("U8SDKForCocos", "GamePayUser: 1");
		}
		else if (eventName.equals("0")) {
			eventName = "GamePayUser";
			p.put("state",0);
			Log.d("U8SDKForCocos", "GamePayUser: 0");
		}
		U8Action.getInstance().customEvent(eventName, p);
		Log.d("U8SDKForCocos", "logCustomEvent eventName: "+eventName);
	}
	
	/**
	 * 切换至退出游戏的画面
	 */
	private static void exitSDK() {
		// When the SDK hands exit back to the game, a cancelable dialog is shown. The positive
		// button only dismisses it, while the neutral button finishes the activity and ends the
		// process.
		U8Platform.getInstance().exitSDK(new U8ExitListener() {
			
			@Override
			public void onGameExit() {
				AlertDialog.Builder builder = new AlertDialog.Builder(getInstance().context);  
				builder.setTitle("退出确认");
				builder.setMessage("现在还早，要不要再玩一会？");
				builder.setCancelable(true);
				builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {  
				     @Override  
				     public void onClick(DialogInterface dialog, int which) {
				     }  
				});  
				builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {  
				     @Override  
				     public void onClick(DialogInterface dialog, int which) {  
				    	 getInstance().context.finish();
				    	 System.exit(0);
				     }  
				});  
				builder.show();  
			}
		});
	}

	public static boolean isVisitor () {
		return U8Visitor.getInstance().isVisitor();
	}

	public static boolean isHaveRewardVideoAd() {
		// Shows the outcome of the last load, close or reward, not whether a show has started.
		return getInstance().isHaveAd;
	}

	/**
	 * 加载视频广告
	 */
	public static void loadRewardVideoAd() {
		// Passes the reward name and amount to the ad plugin; each successful load replaces any ad
		// held before.
		U8BX.getInstance().loadRewardVideoAd("钻石", 200,new IRewardedAdListener() {
			@Override
			public void onLoaded(RewardedVideoAd rewardedVideoAd) {
				Log.d("U8SDK", "reward video custom show");
				getInstance().ad = rewardedVideoAd;
				getInstance().isHaveAd = true;
				callbackToJs("onLoadedAd()");
			}

			@Override
			public void onFailed(int code,String errorMsg) {
				Log.d("U8SDK", "reward video onFailed:" + code+ "errorMsg"+errorMsg);
				getInstance().isHaveAd = false;
				getInstance().ad = null;
				callbackToJs("onLoadAdFailed()");
			}

			@Override
			public void onShow() {
				Log.d("U8SDK", "reward video onShow");
				callbackToJs("onShowAd()");
			}

			@Override
			public void onSkip() {
				Log.d("U8SDK", "reward video onSkip");
			}

			@Override
			public void onReward(String rewardName, int rewardAmout) {
				Log.d("U8SDK", "reward video onReward");
				callbackToJs("onRewardAd()");
				// The channel comes from AppActivity.channelID; all other channels keep the ad
				// until onClosed.
				switch (AppActivity.channelID){
					case 12:
					case 13:
					case 14:
						//这些渠道在发奖后即视为广告已用完
						getInstance().isHaveAd = false;
						getInstance().ad = null;
						break;
					default:
						break;
				}
			}

			@Override
			public void onClosed() {
				Log.d("U8SDK", "reward video onClosed");
				// Closing always clears the ad, so the next showRewardVideoAd starts a new load
				// rather than showing again.
				getInstance().isHaveAd = false;
				getInstance().ad = null;
				callbackToJs("onCloseAd()");
			}

			@Override
			public void onClicked() {
				Log.d("U8SDK", "reward video onClicked");
				//点击激励视频
				callbackToJs("onClickAd()");
			}
		});
	}

	//展示视频广告
	public static void showRewardVideoAd() {
		// With no ad held, nothing is shown: a load starts on the calling thread, and JS must call
		// show again after onLoadedAd.
		if(getInstance().ad !=null){
			getInstance().context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getInstance().ad.show(getInstance().context);
				}
			});
		}else{
			loadRewardVideoAd();
			Log.d("U8SDK", "showRewardVideoAd getInstance().ad为null，重新加载广告");
		}
	}

}

/*
 * Implements the login scene: Build reads the server-list reply into a config and a server list,
 * Init builds the sprites and buttons, and update runs once per frame. In update, the announcement
 * window, the message box and the server-list window each take all input while open, ahead of the
 * login button. A login click passes several version and status checks, then schedules eLogin.
 * eLogin runs RF.Login in SEvent and switches the scene in EEvent. A resource update runs on a
 * daemon thread, and it shares updateMessage, updateBar and isupdate with the frame loop, which
 * redraws the info strip while isupdate is set.
 */
package game.scene;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;

import com.mingxing.sns.MainActivity;

import meltera.rt.XAudio;
import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XColor;
import meltera.rt.XFont;
import meltera.rt.XInput;
import meltera.rt.XRWFile;
import meltera.rt.XScrollbar;
import meltera.rt.XSprite;
import meltera.rt.XVal;
import meltera.rt.XWeb;

import weldavan.game.scene.SBase;

import game.data.DFileList;
import game.data.DServer;
import game.data.DServerCof;
import game.mini_other.MGaogao;
import game.mini_other.MLogin;
import game.mini_other.MMessageBox;
import game.root.RF;
import game.root.RT;
import game.root.RV;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

//登陆场景
public class SLogin extends SBase{

//------------------------------------内部变量----------------------------------
	XSprite back_login;
	public XSprite zz;
	XSprite draw;//存储服务器版本，消息，提示信息等
	XSprite[] star;
	XButton Login,serverList;
	MLogin mLogin;//服务器列表（窗口）
	MGaogao mGaogao;
	/**
	 * Frame countdown; while isupdate is true, the info strip is redrawn each time this reaches
	 * zero.
	 */
	public int wait;
	/**
	 * True only when Build parsed at least one server; it gates the server-list window and the
	 * login itself.
	 */
	boolean isWeb;
	MMessageBox messageBox;
	int waitS=30;
	XScrollbar updateBar;
	DServer select_server;
	
	int versionCode=1;//程序版本号
	String versionName="";//程序版本名
	/**
	 * status holds labels indexed by DServer.status; it is assigned only in Init when isWeb is
	 * true, and updateB depends on that.
	 */
	String updateMessage,status[];//服务器状态信息
	boolean isupdate;
	
	public SLogin() {}

	public SLogin(Object o) {
		super(o);
	}

//----------------------------------功能函数------------------------------------
	@Override
	public void Build(Object obj) {
		super.Build(obj);
		// A null reply leaves servers null, so updateDraw skips the service line.
		if(obj==null)
			isWeb=false;
		else{
			servers=new ArrayList<DServer>();
			String s=(String)obj;
			try {
				// The JSON is the second line of the reply; a reply with one line throws here, and
				// the catch leaves isWeb false.
				String rs=s.split("\\\n")[1];
				JSONObject jo =new JSONObject(rs);
				RV.serverCof=new DServerCof(jo);
				JSONArray ja=jo.getJSONArray("server");			
				for(int i=0;i<ja.length();i++)
					servers.add(new DServer(ja.getJSONObject(i)));							
				// If parsing fails partway, isWeb stays false even though servers added before the
				// failure remain in the list.
				isWeb=servers.size()>0;
			} catch (Exception e) {e.printStackTrace();}					
		}
	}

	//加载资源
@Override
	public void Init() {
		try {
			messageBox=new MMessageBox();
			XAudio.StartBGM("music/beginning.mp3", 80);//载入音乐
			Bitmap bmpStar=RF.loadBitmap("bling.png");
			star=new XSprite[3];
		for(int i=0;i<star.length;i++){
			Random r=new Random();
			star[i]=new XSprite(bmpStar);
			star[i].setZ(10+i);
			star[i].opacity=0;
			// Each star starts with a random countdown of 0 to 58 frames before its first flash.
			star[i].tag=r.nextInt(59);
		}
		// Only stars 0 and 1 get fixed positions; star 2 is moved to a random spot on every flash.
		star[0].x=40;star[0].y=300;
		star[1].x=300;star[1].y=200;
		back_login=new XSprite(RF.loadBitmap("logo.jpg"));		
		back_login.setZ(10);
		
		// A 480x50 info strip at the bottom of the 480x800 layout, the same area the update bar
		// uses.
		draw=new XSprite(XBitmap.CBitmap(480,50));draw.setZ(100);
		draw.x=0;draw.y=740;
		
		Log.e("game","login_bmp3");
		versionName="1.0";
		try {
			// Replaces the "1.0" default with the installed package values; on failure the
			// defaults stay.
			PackageInfo info=RV.activity.getPackageManager().getPackageInfo(RV.activity.getPackageName(), 0);
			versionName=info.versionName;
			versionCode=info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {e.printStackTrace();}
		updateMessage="";

		updateDraw();
		
		// Full-screen mask, faded in when the server-list window opens.
		zz=new XSprite(RV.Mask);
		zz.zoomX=480;
		zz.zoomY=800;
		zz.setZ(50);
		zz.visible=false;
		
		//登陆按钮等的加载
		Bitmap bl1=RF.loadBitmap("server_list/in_b_0.png");
		Bitmap bl2=RF.loadBitmap("server_list/in_b_1.png");
		Login=new XButton(bl1,bl2,"",null,false);
		Login.setZ(20);
		Login.setX((480-Login.width())/2);
		Login.setY(630);
		Bitmap bs=RF.loadBitmap("server_list/choice_b.png");
		String name="服务器列表加载失败";
		if(isWeb){
			name="";
			// FindId falls back to the first server when the saved id is not in the list.
			DServer s=FindId(RV.save.server_index);
			status=new String[]{"维护","运行","火爆"};
			name+=s.name+"  -"+status[(s.status)];
		}
		serverList=new XButton(bs,bs," ",null,false);
		serverList.drawTitle(name,XColor.White(), 25.0f);
		if(!isWeb)
			serverList.tag=false;
		serverList.setZ(21);
		serverList.setX((480-serverList.width())/2);serverList.setY(560);
		serverList.getText().y-=5;
		
		mLogin=new  MLogin();
		Bitmap bmp1=RF.loadBitmap("loading_1.png");
		Bitmap bmp2=RF.loadBitmap("loading_2.png");
		updateBar=new XScrollbar(bmp1, bmp2, 0, 100);
		updateBar.setX(13);updateBar.setY(740);updateBar.setZ(50);updateBar.SetVisible(false);
		
		mGaogao=new MGaogao();
		if(RV.serverCof!=null)mGaogao.init();
		// Starting at -1 means the first frame with isupdate set redraws at once.
		wait=-1;
		
		} catch (Exception e) {e.printStackTrace();}
		
	}
	
	
//更新draw的图片
	public  void updateDraw(){
		draw.clearBitmap();
		draw.drawText("\\s[14]\\c[255,255,255]当前版本"+this.versionName, 10, 33);
		if(servers!=null&&servers.size()>0)
			draw.drawText("\\s[14]\\c[255,255,255]客服QQ:"+RV.serverCof.qq, 330, 33);
		Paint paint=new Paint();paint.setTextSize(14);
		int w=XFont.GetWidth(this.updateMessage, paint);
		// Centred by measured width; for example, a width of 200 gives x = (480-200)/2 = 140.
		draw.drawText("\\s[14]"+updateMessage, (480-w)/2, 0,2,XColor.Black());
		draw.updateBitmap();
	}
	public DServer FindId(int id){
		// Linear search that also sets select_server as a side effect.
		for(DServer s:servers)
			if(s.id==id){
				this.select_server=s;
				return s;
			}
		this.select_server=servers.get(0);
		return select_server;
	}
	public void updateB(DServer server){		//更新按钮的状态文字
		this.select_server=server;
		serverList.drawTitle(select_server.name+"  -"+status[select_server.status],XColor.White(), 25.0f);
	}
	@Override
	public void dispose(){
		back_login.dispose();
		Login.dispose();
		serverList.dispose();
		draw.dispose();
		zz.disposeMin();
	}
	
	
//刷新数值的方法
@Override
	public void update(){
	// Order matters: stars and the update bar animate only when the announcement window and the
	// message box are both closed.
	if(RV.NoTouch)return;
	if(!mGaogao.isDispose){
		mGaogao.Update();
		return;
	}
		if(!messageBox.isDispose){
			messageBox.Update();
			return;
		}
		updateBar.update();
		
		// Once a redraw happens, the next comes 11 frames later (ten decrements, then a redraw at
		// zero); startupdate's 60 delays the first redraw to the 61st frame.
		if(wait<=0&&isupdate){wait=10;updateDraw();}else wait--;
		for(int i=0;i<star.length;i++){
			int time=(Integer) star[i].tag;
			time--;
			star[i].tag=time;
			// At zero the star flashes fully opaque, fades out over 30 frames, and waits 20 to 99
			// frames before the next flash.
			if((Integer)star[i].tag<=0){
				Random r=new Random();
				star[i].opacity=1;
				star[i].fadeTo(0, 30);
				star[i].tag=r.nextInt(80)+20;
				if(i==2){
					star[2].x=r.nextInt(480);star[2].y=r.nextInt(400);
				}
					
			}
		}
		
	if(!mLogin.isDispose){
		mLogin.Update();return;
	}
	serverList.update();
	if(serverList.isClick()&&isWeb){
		mLogin.Init(servers, this);
		zz.opacity=0;
		zz.fadeTo(1, 15);
		return;
	}
	// Status 1 comes from confirming the update prompt; startupdate sets it back to 0, so the
	// update starts only once.
	if(messageBox.status==1){
		startupdate();
		return;
	}
	
	Login.update();
	
	
	
	// The checks run in order: SD card, resource version against the file list (prompt), app
	// version (external update), a missing server list, and server status, unless in DEBUG mode.
	if(Login.isClick()){
		if(!RV.isSD){
			MainActivity.ShowToast("没有检测到可用的SD卡_(:з」∠");
			return;
		}
		if(isWeb&&RV.serverCof.ver_r>RV.fileList.ver){
			this.messageBox.init("提示","检测到资源需要自动更新，是否开始更\\n新？（建议在WIFI环境下更新游戏）","确定","取消");
			return;
		}
		if(isWeb&&RV.serverCof.ver_d>RV.versionCode){
			MainActivity.UpdateGame(RV.serverCof.game_url);
			return;
		}
		if(!isWeb){
			MainActivity.ShowToast("服务器列表获取失败，请检测网络");
			return;
		}
		if(this.select_server.status>0||XVal.DEBUG){
			RV.baseUrl=select_server.url;
			RV.save.server_index=select_server.id;
			RV.save.Save();
			RV.rTask.SetMainEvent(eLogin);
		}else MainActivity.ShowToast("：<很抱歉服务器维护中");	
		return;
	}
	// The isEXIT flag makes sure the exit message is sent only once.
	if(XInput.BackButton&&!RV.isEXIT ){
		RV.isEXIT=true;
		MainActivity.EXIT.sendMessage(MainActivity.EXIT.obtainMessage());
		}			
}
	
	public void startupdate() {
		isupdate=true;
		messageBox.status=0;
		Login.setVisible(false);		
		serverList.setVisible(false);
		updateBar.SetVisible(true);
		updateMessage="开始读取配置文件";wait=60;
		// A daemon thread, so it does not keep the process alive; its finally block restores the
		// buttons.
		Thread thread=new Thread(updateGame);thread.setDaemon(true);
		thread.start();
	}
List<DServer> servers;
//资源更新线程方法
Runnable updateGame=new Runnable() {
	@SuppressWarnings("resource")
	public void run(){
		// st stays -1 if the request or the JSON fails, and then nothing is downloaded.
		int st=-1,ver_now=0;String mapUrl="";
		List<String> urls=new ArrayList<String>();
		try{
		String s=XWeb.getUrl(RV.configUrl+"update.php?ver="+RV.fileList.ver);
		if(s!=null){
			try {
				String rs=s.split("\\\n")[1];
				JSONObject js=new JSONObject(rs);
				st=js.getInt("status");
				if(st>0){
					ver_now=js.getInt("ver_now");
					JSONObject data;
					data = js.getJSONObject("data");
					mapUrl=data.getString("map");
					// One URL per missing version; for example, ver 3 and ver_now 5 read the keys
					// "4" and "5".
					for(int i=RV.fileList.ver+1;i<=ver_now;i++)
						urls.add(data.getString(i+""));
				}
			} catch (Exception e) {}
			if(st>0){
				updateMessage="抓取资源文件成功，准备下载文件..";
				// The loop makes urls.size()+1 passes; the last pass downloads the map file.
				for(int i=0;i<urls.size()+1;i++){
					String url;
					if(i==urls.size())url=mapUrl;
					else url=urls.get(i);
					byte[] bytes = null;
					updateMessage="正在下载文件  0%   ("+(i+1)+" / "+(urls.size()+1)+")";
				try {

					URL u=new URL(url);
					URLConnection conn=u.openConnection();
					conn.connect();
					InputStream is=conn.getInputStream();
					bytes=new byte[conn.getContentLength()];
					if(is==null||bytes.length<=0){
						MainActivity.ShowToast("_(:з」∠下载异常了，请重试一下");
						return;
					}
					byte[] buf=new byte[1024];
					int num=0,pos=0,bai;
					while(-1!=(num=is.read(buf))){
						System.arraycopy(buf, 0, bytes, pos, num);
						pos+=num;
						// The buffer is sized from Content-Length; for example, 512 of 2048 bytes
						// gives 25 percent.
						bai=pos*100/bytes.length;
						updateBar.setValue(bai, 100);
						updateMessage="正在下载文件  "+bai+"%   ("+(i+1)+" / "+(urls.size()+1)+")";
					}
					is.close();
				} catch (Exception e) {MainActivity.ShowToast("_(:з」∠下载异常了，请重试一下");return;}
				String endName="";
				// Patch i is saved as update_(ver+i+1).r, so ver 3 with i=0 gives update_4.r; the
				// map is saved as fmap.b.
				if(i==urls.size())
				 endName="fmap.b";
				else endName="update/update_"+(RV.fileList.ver+(i+1))+".r";
				if(!XRWFile.writeFile(Environment.getExternalStorageDirectory()+"/idolgame_ff_sns/"+endName, bytes)){MainActivity.ShowToast("_(:з」∠下载异常了，请重试一下");return;}
			}
			File fmap=new File(Environment.getExternalStorageDirectory()+"/idolgame_ff_sns/fmap.b");
			updateMessage=" ";
			InputStream is;
			try {
				is = new FileInputStream(fmap);
				// Reloading the file list from the new map raises RV.fileList.ver, so the next
				// login click skips the update prompt.
				RV.fileList=new DFileList(new XRWFile(is));
			} catch (Exception e) {e.printStackTrace();}
			try {
				// Keeps the scene in the update state for two seconds before the finally block
				// brings the buttons back.
				Thread.sleep(2000);
			} catch (InterruptedException e) {e.printStackTrace();
			}
		}
			}
		}finally{
			// Runs on every exit path, including early returns after a failed download or a failed
			// write.
			updateBar.SetVisible(false);
			serverList.setVisible(true);
			Login.setVisible(true);
			isupdate=false;
		}
		}
	};
RT.Event eLogin =new RT.Event(){

	// Result of RF.Login: -2 opens the new-game scene, 1 opens the main scene, and any other value
	// shows a failure toast.
	int st=-1;
	@Override
	public boolean EEvent() {
		if(st==-2){
			SLogin.this.dispose();
			XVal.scene=new SNewGame(select_server);
			return false;
		}
		if(st==1){			
			SLogin.this.dispose();
			XVal.scene=new SMain();
		}else MainActivity.ShowToast("：<登录服务器失败");
		return false;
	}
	@Override//load
	public boolean SEvent() {st=RF.Login(select_server);
		return false;
	}
	
};

}

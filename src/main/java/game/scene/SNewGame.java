/*
 * Runs the new-player screen: the player picks one of eight faces, enters a name and confirms.
 * Confirming checks the name and runs the zhuce registration event. On success, a 10-frame wait
 * follows, then the eLogin event logs in and switches to the hub or back to the start scene. The
 * two RT.Event objects pass their result from SEvent to EEvent through their own status field.
 */
package game.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;

import com.mingxing.sns.MainActivity;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XColor;
import meltera.rt.XInput;
import meltera.rt.XSprite;
import meltera.rt.XVal;
import meltera.rt.XWeb;

import weldavan.game.scene.SBase;

import game.data.DServer;
import game.root.RF;
import game.root.RT;
import game.root.RV;

import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SNewGame extends SBase{
	XSprite back;
	public static XButton SelectName;
	XButton ok;
	public static String name;
	XSprite[] face;
	XSprite faceSelect;
	DServer select_server;
	int wait = 0;
	int face_index = 1;
	public SNewGame(Object o){super(o);}
	@Override
	public void Build(Object o) {
		super.Build(o);
		select_server = (DServer)o;
	}
	@Override
	public void Init() {
		back = new XSprite(RF.loadBitmap("new_game/back.jpg"));
		back.setZ(10);
		Bitmap b = Bitmap.createBitmap(360, 100, Bitmap.Config.ARGB_8888);
		name = "请输入昵称";
		// The blank 360x100 bitmap makes a tappable name field whose only visible content is the
		// drawn title.
		SelectName = new XButton(b,b," ",null,false);
		SelectName.drawTitle(name, XColor.White(), 16);
		SelectName.setZ(11);
		SelectName.setX(45);
		SelectName.setY(197);
		ok = new XButton(RF.loadBitmap("new_game/ok_a.png"), RF.loadBitmap("new_game/ok_b.png"), "", null, false);
		ok.setZ(12);ok.setX(160);ok.setY(580);
		face = new XSprite[8];
		for(int i=0;i<face.length;i++){
			Bitmap src = XBitmap.CBitmap(78, 78);
			Canvas canvas = new Canvas(src);
			Bitmap back = RF.loadBitmap("new_game/block_1.png");
			Bitmap f = RF.loadBitmap("face/"+RF.getPlayerFace(i+1));
			canvas.drawBitmap(back, 0, 0, null);
			canvas.drawBitmap(f, 3, 3, null);
			face[i] = new XSprite(src);
			// Four faces per row on an 85-pixel grid. Face 5 sits at x = 160, y = 435, and tag i+1
			// matches the getPlayerFace(i+1) image.
			face[i].setZ(i+15);face[i].x=(i%4)*85+75;face[i].y=(i/4)*85+350;face[i].tag=i+1;
			back.recycle();
			f.recycle();
		}
		faceSelect = new XSprite(RF.loadBitmap("new_game/block_choice.png"));
		faceSelect.setZ(30);faceSelect.x=75;faceSelect.y=350;
		// Cleared so that a login does not start until registration succeeds.
		login = false;
	}

	@Override
	public void dispose() {
		back.dispose();faceSelect.dispose();
		for(XSprite f:face)f.dispose();
		SelectName.dispose();
		ok.dispose();
	}
	RT.Event eLogin = new RT.Event() {
		int status = -1;
		@Override
		public boolean SEvent() {
			status = RF.Login(select_server);
			return false;
		}
		@Override
		public boolean EEvent() {
			// Status -2 only disposes the screen, without choosing a new scene here.
			if(status==-2){
				dispose();
			}
			else if(status==1){
				dispose();XVal.scene = new SMain();
			}else{
				dispose();
				XVal.scene=new SStart();
				MainActivity.ShowToast("："+"<登录服务器失败，请重新尝试");
			}
			return false;
		}
	};
	boolean login;
	RT.Event zhuce = new RT.Event() {
		int status = -1;
		@Override
		public boolean SEvent() {
			String url = RV.baseUrl+"m_registration.php?name="+URLEncoder.encode(name)+"&one="+URLEncoder.encode(RV.save.oneID)+
			"&face="+(face_index);
			String re = XWeb.getUrl(url);
			if(re!=null){
				// the JSON reply is on the second line
				JSONObject json;
				try {
					// If the reply is missing or not parseable, status keeps its previous value
					// and EEvent shows the server error toast.
					re = re.split("\\"+"\n")[1];
					json = new JSONObject(re);
					status = json.getInt("status");
				} catch (Exception e) {e.printStackTrace();
				}
			}
			return false;
		}
		@Override
		public boolean EEvent() {
			if(status == 1){
				login = true;
				// wait blocks update for 10 frames; after that, the login flag starts eLogin.
				wait = 10;
			}
			else if(status == -10){
				MainActivity.ShowToast("名称不合法");
			}else if(status==-11){
				MainActivity.ShowToast("用户名已存在");
			}else{
				MainActivity.ShowToast("服务器异常");
			}
			return false;
		}
	};
	@Override
	public void update() {
		if(wait>0){
			wait--;
			return;
		}
		if(RV.NoTouch==true)return;
		for(XSprite f:face){
			if(f.isSelected()&&XInput.OnTouchUp){
				XInput.OnTouchUp = false;
				faceSelect.x=f.x;
				faceSelect.y=f.y;
				// face_index is sent as the face parameter in the registration URL.
				face_index = (Integer)f.tag;
			}
		}
		SelectName.update();
		if(SelectName.isClick()){
			Message msg = new Message();
			msg.obj = this;
			// The activity is handed this scene so that it can handle name entry.
			MainActivity.SHOWNAME.sendMessage(msg);
			return;
		}
		ok.update();
		if(ok.isClick()){
			// Names containing @ | ^ \ / ! # , . or $ are rejected before any request is sent.
			String check = "@|\\||\\^|\\\\|\\/|!|#|,|\\.|\\$";
			if(Pattern.compile(check).matcher(name).find()){
				MainActivity.ShowToast("名字中请不要携带特殊字符咩！");
				return;
			}
			// Names longer than 10 characters are also rejected.
			if(name.length()>10){
				MainActivity.ShowToast("您的姓名太长啦！");
				return;
			}
			RV.rTask.SetMainEvent(zhuce);
			return;
		}
		if(login){
			RV.rTask.SetMainEvent(eLogin);
			login = false;
		}
		if(XInput.BackButton){
			dispose();
			XVal.scene = new SStart();
			return;
		}
	}
}

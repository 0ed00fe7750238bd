/*
 * Exchange-code popup with an input field, a close button and an ok button. Update closes on the
 * close button, and a tap on the field sends a message to MainActivity.SHOWNUM. The field is
 * redrawn whenever the shared RV.eNumber changes. On ok it queues exangeEvent, which sends the
 * code and stores a status that EEvent reports as a toast.
 */
package game.mini_other;

import android.os.Message;

import com.mingxing.sns.MainActivity;

import meltera.rt.XBitmap;
import meltera.rt.XButton;
import meltera.rt.XInput;
import meltera.rt.XSprite;
import meltera.rt.XWeb;

import game.root.RF;
import game.root.RT;
import game.root.RV;

import java.net.URLEncoder;

import org.json.JSONObject;

public class MExange extends MBase{
	XSprite back;
	XButton close;
	XSprite draw;
	XButton ok;
	
	XSprite mask;
	
	/**
	 * Last code drawn in the field, compared with RV.eNumber each frame.
	 */
	String num = "";
	
	public void init(){
		back = new XSprite(RF.loadBitmap("exchange_back.png"));
		back.setZ(2000);
		back.opacity = 0f;
		back.fadeTo(1f, 20);
		
		mask = new XSprite(RV.Mask);
		mask.setZ(1999);
		mask.opacity = 0.0f;
		mask.fadeTo(1f, 10);
		
		close = new XButton(RF.loadBitmap("break_a.png"), 
							RF.loadBitmap("break_b.png"), 
							"", null, false);
		close.setZ(2001);
		close.setX(385);
		close.setY(210);
		close.setOpacity(0f);
		close.setFade(1f, 20);
		
		draw = new XSprite(XBitmap.CBitmap(365, 54));
		draw.setZ(2005);
		draw.x = 62;
		draw.y = 277;
		
		ok = new XButton(RF.loadBitmap("exchange_ok1.png"),RF.loadBitmap("exchange_ok2.png"),  "", null, false);
		ok.setZ(2001);
		ok.setX(194);
		ok.setY(378);
		ok.setOpacity(0f);
		ok.setFade(1f, 20);
		
		// Clearing the shared code drops any earlier entry, and it will differ from a nonempty num
		// left from a prior opening, so the field redraws.
		RV.eNumber = "";
		
		isDispose = false;
	}
	
	@Override
	public void Update() {
		close.update();
		if(close.isClick()){
			dispose();
			return;
		}else if(draw.isSelected() & XInput.OnTouchUp){
			XInput.OnTouchUp = false;
			// An empty message is enough to ask the handler for input; the return skips the rest
			// of the frame.
			Message message = new Message();
			
			MainActivity.SHOWNUM.sendMessage(message);
			
			return;
		}
		
		// Redraws only when the code changed, not every frame.
		if(!num.equals(RV.eNumber)){
			num = RV.eNumber;
			draw.clearBitmap();
			draw.drawText("\\s[20]" + num , 20, 8);
			draw.updateBitmap();
		}
		
		ok.update();
		if(ok.isClick()){
			RV.rTask.SetMainEvent(exangeEvent);
		}
		
	}
	
	public void dispose(){
		back.dispose();
		mask.disposeMin();
		close.dispose();
		ok.dispose();
		draw.dispose();
		
		isDispose = true;
	}
	
	RT.Event exangeEvent = new RT.Event() {
		int st = -1;
		
		@Override
		public boolean SEvent() {
			// Reset so an earlier result is not reported again.
			st = -1;
			String s = XWeb.getUrl(RV.baseUrl + "m_exange.php?uid=" +
								   RV.dUser.uid + "&one=" +
								   URLEncoder.encode(RV.save.oneID) + "&num=" +
								   URLEncoder.encode(MExange.this.num));
			if(s != null){
				try {
					// The JSON is read from the reply's second line; any parse failure leaves st
					// at -1.
					String rs = s.split("\\\n")[1];
					JSONObject js = new JSONObject(rs);
					st = js.getInt("status");
					// On success money, diamonds and stamina come from the reply, and the item and
					// back rewards are read with modes 0 and 1.
					if(st > 0){
						RV.dUser.money		= js.getInt("money");
						RV.dUser.diamond 	= js.getInt("dim");
						RV.dUser.tl		= js.getInt("tl");
						RF.ReadWard(js.getJSONObject("item"), 0);
						RF.ReadWard(js.getJSONObject("back"), 1);
					}
				}catch(Exception e){}
			}	
			
			return false;
		}

		@Override
		public boolean EEvent() {
			// Statuses other than these four show no toast.
			if(st > 0){
				MainActivity.ShowToast("领取成功");
			}else if(st == -1){
				MainActivity.ShowToast("已与服务器断开连接");
			}else if(st == -2){
				MainActivity.ShowToast("数据库异常");
			}else if(st == -10){
				MainActivity.ShowToast("兑换码无效");
			}
				
			return false;
		}
	};
	
}

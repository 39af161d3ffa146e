/*
 * A timed popup box with red text, which asks its MessageHandler to remove it once the time set by
 * setDuration has passed.
 */
package zennodex.atv.eldorado.menu.message;

import android.graphics.Color;

import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class MessageView extends View
{
	/**
	 * Because endTime starts at 0, a view whose setDuration is never called is removed on its
	 * first update.
	 */
	long endTime = 0;
	public MessageHandler messageHandler;

	public TextView			tvMsg;
	
	public long duration;
	
	public MessageView(String _msg, float _x, float _y, int _width, int _height, MessageHandler _messageHandler)
	{
		super("ga_popupbox.png", _x, _y, _width, _height, _messageHandler.mainController);
		
		messageHandler = _messageHandler;
		
		tvMsg = new TextView(0, 0, _width, _height, mainController);
		tvMsg.setTextColor(Color.parseColor("#bf0202"));
		tvMsg.setText(_msg, 20);
		addView(tvMsg);
	}
	
	public void setDuration(long _duration)
	{
		duration = _duration;
		endTime = System.currentTimeMillis() + duration;
	}
	
	@Override
	public void update()
	{
		super.update();
		
		if(System.currentTimeMillis() >= endTime)
		{
			messageHandler.removeMsg(this);
		}
	}
	
	@Override
	public void destroy()
	{
		tvMsg.destroy();
	}
}

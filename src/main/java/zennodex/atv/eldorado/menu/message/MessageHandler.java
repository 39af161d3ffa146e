/*
 * Queues short popup messages and shows only the head, curMsg, at any time. A MessageView calls
 * removeMsg when its time runs out, but the removal only takes effect in check, which drops it
 * from msgList and makes the next queued message current.
 */
package zennodex.atv.eldorado.menu.message;

import zennodex.atv.eldorado.menu.MenuController;
import zennodex.rgui.MainController;

import java.util.ArrayList;

public class MessageHandler
{
	public MenuController	menuController;
	public MainController 	mainController;
	
	public ArrayList<MessageView> msgList;
	public ArrayList<MessageView> removeList;
	public MessageView				curMsg;
	
	public MessageHandler(MenuController _menuController)
	{
		menuController 	= _menuController;
		mainController	= _menuController.mainController;
		
		msgList 		= new ArrayList<MessageView>();
		removeList		= new ArrayList<MessageView>();
	}
	
	public void showMsg(String _msg)
	{
		showMsg(_msg, 2000);
	}
	
	public void showMsg(String _msg, long _duration)
	{
		if(_msg == null)
			return;
		
		// The countdown starts here rather than when the message becomes current, so a message
		// that waits longer than its duration is removed on its first update.
		MessageView msgView = new MessageView(_msg, 275, 70, 731, 99, this);
		msgView.setDuration(_duration);
		
		// Check dupl
		if(!msgList.isEmpty())
		{
			// Only the last queued message is compared, so the same text can repeat if another
			// message sits between them.
			MessageView msg = msgList.get(msgList.size()-1);
			if(msg != null && msg.tvMsg != null && msg.tvMsg.text != null && msg.tvMsg.text.equals(_msg))
			{
				return;
			}
		}
		
		msgList.add(msgView);
		
		if(curMsg == null)
		{
			curMsg = msgView;
		}
	}

	public void showMsgNow(String _msg, long _duration)
	{
		MessageView msgView = new MessageView(_msg, 275, 70, 731, 99, this);
		msgView.setDuration(_duration);
		
		for(int i=0; i < msgList.size(); i++)
		{
			msgList.get(i).destroy();
		}		
		
		if(curMsg != null)
		{
			curMsg.destroy();
		}
		
		// Clearing after destroying also drops pending removals, and the new message shows at
		// once.
		clearMsg();
		msgList.add(msgView);
		curMsg = msgView;		
	}	
	
	public void removeMsg(MessageView _msg)
	{
		_msg.destroy();
		removeList.add(_msg);
	}
	
	public void clearMsg()
	{
		removeList.clear();
		msgList.clear();
		
		curMsg = null;
	}
	
	public void update()
	{
		if(curMsg != null)
			curMsg.update();
		
	}
	
	public void draw(float[] _matrix)
	{
		if(curMsg != null)
			curMsg.draw(_matrix);
	}
	
	public void check()
	{
		// removeAll also handles the same view being added to removeList on several frames before
		// check runs.
		msgList.removeAll(removeList);
		removeList.clear();
		
		if(msgList.isEmpty())
			curMsg = null;
		else
			curMsg = msgList.get(0);
	}	
}

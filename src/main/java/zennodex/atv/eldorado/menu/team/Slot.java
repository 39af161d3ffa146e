/*
 * Lays out TEAM_SLOT_MAX character slots in a row and fills the leading ones from user data held
 * by ServerController. init is also called by the constructor. It removes and destroys any earlier
 * slot views before rebuilding, so calling it again refreshes the row.
 */
package zennodex.atv.eldorado.menu.team;

import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.character.CharManager;
import zennodex.atv.eldorado.menu.field.controller.CharView;
import zennodex.rgui.MainController;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;

import java.util.ArrayList;

public class Slot extends View {
	
	public static int TEAM_SLOT_MAX = 5;
	public ArrayList<CharView> charViews;
	
	public ArrayList<CharData> charList;

	public Slot(String handleName, float virtualX, float virtualY, int startWidth, int startHeight,
			MainController mainController) {
		super(handleName, virtualX, virtualY, startWidth, startHeight, mainController);
		this.init();
	}

	
	public void init()
	{
		if(this.charViews != null)
		{
			for(int ii=0;ii<this.charViews.size();ii++)
			{
				CharView charView = this.charViews.get(ii);
				
				this.removeView(charView);
				charView.destroy();
			}
		}
		
		this.charViews = new ArrayList<CharView>();
		this.charList = new ArrayList<CharData>();
		
		// Turns screen position 253,143 into coordinates local to this view. Slots step 156
		// pixels, so with a width of 150 the fifth slot starts at baseX + 624.
		float baseX = 253 - this.virtualX;
		float baseY = 143 - this.virtualY;
		
		for(int ii=0;ii<TEAM_SLOT_MAX;ii++)
		{
			CharView charView = new CharView("te_gapslot.png", baseX + 156 * ii, baseY, 150, 111, this.mainController);
			charView.tvNumber.setText(""+(ii+1), 35);
			
			this.addView(charView);
			this.charViews.add(charView);
			
		}
		
		// Slot ii gets entry ii of data02.charList for each of the first size indexes. size must
		// not exceed TEAM_SLOT_MAX, the length of charViews.
		int size = ServerController.userInfo.data01.selectChars.dataList.size();

		for(int ii=0;ii<size;ii++)
		{
			CharView charView = this.charViews.get(ii);
			CharData  charData = ServerController.userInfo.data02.charList.get(ii);

			charView.setChar(charData);
			
			this.charList.add(charData);

		}

		int bensiBuf = ServerController.userInfo.getBensiBuf();
		
		// A value of 1 skips this loop. Otherwise, only the filled slots whose design file
		// CharManager.isEcho accepts get setBensiBuf.
		if(bensiBuf != 1)
		{
			for(int ii=0;ii<size;ii++)
			{
				CharView charView = this.charViews.get(ii);

				if(CharManager.isEcho(charView.charData.charDesign.filename))
				{
					charView.setBensiBuf(bensiBuf);
				}
			}
		}
	}

}

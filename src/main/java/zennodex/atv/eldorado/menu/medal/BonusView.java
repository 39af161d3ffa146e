/*
 * Builds one page of the medal screen that covers five consecutive stages. The page has a title
 * with its bonus percentage, then for each stage a background tile, an optional medal image and a
 * stage label, and finally the page icon. All values are read from
 * ServerController.userInfo.data03 once, in the constructor, into medalList and the title text.
 */
package zennodex.atv.eldorado.menu.medal;

import zennodex.atv.eldorado.R;
import zennodex.rgui.MainController;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;
import java.util.List;

public class BonusView extends View
{
	public int idx;
	public ArrayList<String> medalList;

	public TextBox tvTitle;
	/**
	 * One title string per page, indexed by idx, so idx must stay below its 43 entries.
	 */
	public final static int titleArr[] = {
			R.string.medal_bonus_01,
			R.string.medal_bonus_02,
			R.string.medal_bonus_03,
			R.string.medal_bonus_04,
			R.string.medal_bonus_05,
			R.string.medal_bonus_06,
			R.string.medal_bonus_07,
			R.string.medal_bonus_08,
			R.string.medal_bonus_09,
			R.string.medal_bonus_10,
			R.string.medal_bonus_11,
			R.string.medal_bonus_12,
			R.string.medal_bonus_13,
			R.string.medal_bonus_14,
			R.string.medal_bonus_15,
			R.string.medal_bonus_16,
			R.string.medal_bonus_17,
			R.string.medal_bonus_18,
			R.string.medal_bonus_19,
			R.string.medal_bonus_20,
			R.string.medal_bonus_21,
			R.string.medal_bonus_22,
			R.string.medal_bonus_23,
			R.string.medal_bonus_24,
			R.string.medal_bonus_25,
			R.string.medal_bonus_26,
			R.string.medal_bonus_27,
			R.string.medal_bonus_28,
			R.string.medal_bonus_29,
			R.string.medal_bonus_30,
			R.string.medal_bonus_31,
			R.string.medal_bonus_32,
			R.string.medal_bonus_33,
			R.string.medal_bonus_34,
			R.string.medal_bonus_35,
			R.string.medal_bonus_36,
			R.string.medal_bonus_37,
			R.string.medal_bonus_38,
			R.string.medal_bonus_39,
			R.string.medal_bonus_40,
			R.string.medal_bonus_41,
			R.string.medal_bonus_42,
			R.string.medal_bonus_43			
	};
	
	public BonusView(int _idx, float _x, float _y, int _width, int _height, MainController _mainController) 
	{	
			super("mv_bt.png", _x, _y, _width, _height, _mainController);
			
			idx = _idx;
			
			// Page idx owns stage entries idx*5 to idx*5+4, so idx 2 takes entries 10 to 14.
			// stageList needs at least (idx+1)*5 entries or subList throws
			// IndexOutOfBoundsException, and copying the view into a new ArrayList detaches
			// medalList from the backing list.
			List<String> stageListView = ServerController.userInfo.data03.stageList.subList(_idx*5, (_idx + 1)*5); 
			medalList = new ArrayList<String>(stageListView);
			
			tvTitle = new TextBox(-1, 180f, 50f, 630, 100, _mainController);
			// The bonus is a fraction scaled to a whole percent and truncated by the cast, so
			// 0.257 shows as 25.
			int iPer = (int)(ServerController.userInfo.data03.medalBonusArr[idx]*100.0f);
			
			String strTitle = (idx+1)+". "+resources.getString(titleArr[idx])+"\n("+iPer+"%"+resources.getString(R.string.medal_active)+")";
			tvTitle.setText(strTitle, 32);				
			super.addView(tvTitle);
			
			for(int i=0; i < 5; i++)
			{
				String medal = medalList.get(i);
				String bgStr = "mv_medalO_bg.png";
				// "X", "T" and "D" select the empty tile, and any other value gets the filled tile
				// plus a medal image.
				if( medal.equals("X")|| medal.equals("T") || medal.equals("D") )
					bgStr = "mv_medalX_bg.png";
				
				// Tiles sit 163 px apart starting at x 30, so the five land at 30, 193, 356, 519
				// and 682.
				View medal_bg = new View(bgStr, 30f+(163*i), 199, 145, 134, _mainController);
				
				super.addView(medal_bg);
				
				if( !medal.equals("X") && !medal.equals("T") && !medal.equals("D"))
				{
					// The image number is the first letter's offset from 'A' plus one, so "C"
					// loads mv_medal3.png. An empty string would throw here.
					char c = medal.toCharArray()[0];
					int iIdx = c - 'A';
					String medalStr = "mv_medal"+(iIdx+1)+".png";
					
					float mv_x = medal_bg.virtualX+34;
					float mv_y = medal_bg.virtualY+33;
					
					View medalView = new View(medalStr, mv_x, mv_y, 76, 88, _mainController);
					super.addView(medalView);
					
				}
				
				// Stage numbers are 1-based across pages, so tile 0 on page 2 is stage 11.
				int iStage = idx*5+i+1;
				float tv_x = medal_bg.virtualX+1;
				float tv_y = medal_bg.virtualY+144;
				TextView tvMedal = new TextView(tv_x, tv_y, 143, 31,_mainController);
				tvMedal.setText(iStage+" stage",  22);
				super.addView(tvMedal);				
				
			}
			
			String iconStr = "mv_icon"+(idx+1)+".png";
			View iconView = new View(iconStr, 41f, 16, 155, 157, _mainController);
			
			super.addView(iconView);
	}

}

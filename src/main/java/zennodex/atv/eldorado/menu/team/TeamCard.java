/*
 * A character card for the team menu. The constructor builds a fixed layout of child views over
 * te_characterCard.png, setData fills them from a CharData, and selecting the card calls
 * teamMenu.showCardMenu with this card. setSelect toggles the use icon that CardMenu reads to
 * choose between select and cancel. setBensiBuf, setNum and setExp update single parts after
 * setData has run.
 */
package zennodex.atv.eldorado.menu.team;

import android.graphics.Color;
import android.graphics.Paint;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.account.data02.CharData;
import zennodex.atv.eldorado.character.CharDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.RoundRectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class TeamCard extends View {

	public static final String pathCharBody = "image/menu/97_char_body/";
	
	public View imgNew;
	public TextView tvSelect;

	public TeamMenu teamMenu;
	public CharDesign charDesign;

	public TextView tvName;
	public TextView tvLevel;
	public TextView tvExp;
	public RectView expBar;
	public TextView tvMineral;
	public TextView tvFeature;

	public TextView tvAp;
	public TextView tvHp;
	public TextView tvApVal;
	public TextView tvHpVal;

	public TextView tvNum;
	public RoundRectView numBack;
	public int num;

	public CharData charData;

	/**
	 * Holds this card so the anonymous Act in createAct can pass it along, since this inside the
	 * Act refers to the Act.
	 */
	public TeamCard thisCard;

	public View star;
	public View img;


	public TeamCard(float virtualX, float virtualY, int startWidth, int startHeight, MainController mainController) {
		super("te_characterCard.png", virtualX, virtualY, startWidth, startHeight, mainController);
		
		this.thisCard = this;
		// teamMenu is read from menuController when the card is built, so it must already exist at
		// that point.
		this.teamMenu = this.menuController.teamMenu;
		
		this.imgNew = new View("te_bigbt_noticeicon.png", 178, 5, 34, 34, this.mainController);
		this.imgNew.setVisible(false);
		// The badge and the use icon go through addUpperFocus, not addView like the other
		// children.
		this.addUpperFocus(this.imgNew);

		this.tvSelect = new TextView("te_useicon.png", -12, -7, 51, 59, this.mainController);
		this.tvSelect.setShadow(Color.BLACK);
		this.tvSelect.setVisible(false);
		this.addUpperFocus(this.tvSelect);

		this.star = new View(-1, 58, 8, 91, 20, this.mainController);
		this.addView(this.star);

		this.img = new View(-1, 24, 64, 158, 105, this.mainController);
		this.addView(this.img);
		
		this.tvName = new TextView(16, 38, 174, 26, this.mainController);
		this.tvName.setTextColor(103, 43, 14);
		this.tvName.setShadow(Color.WHITE);
		this.addView(this.tvName);
		
		// numBack and tvNum share the rectangle at 153,23, which gives the card number a rounded
		// background. setData resets its colour each time.
		this.numBack = new RoundRectView(153, 23, 30, 18, this.mainController);
		this.numBack.setRound(15, 15);
		this.numBack.setColor(Color.rgb(164, 99, 51));
		this.addView(this.numBack);
		
		
		this.tvNum = new TextView(153, 23, 30, 18, this.mainController);

		this.addView(this.tvNum);

		this.tvLevel = new TextView(25, 169, 95, 22, this.mainController);
		this.tvLevel.setShadow(Color.WHITE);
		this.tvLevel.setAlign(Paint.Align.LEFT);
		this.addView(this.tvLevel);

		
		this.tvExp = new TextView(123, 173, 61, 14, this.mainController);
		this.tvExp.setTextColor(103, 43, 14);

		// The bar shares the exp text's rectangle, so the percentage sits over it.
		this.expBar = new RectView(123, 173, 61, 14, this.mainController);
		this.expBar.setColor(Color.parseColor("#ffb200"));

		this.addView(this.expBar);
		this.addView(this.tvExp);

		
		this.tvMineral = new TextView(49, 193, 42, 22, this.mainController);
		this.tvMineral.setTextColor(103, 43, 14);
		this.addView(this.tvMineral);


		this.tvFeature = new TextView(106, 195, 75, 22, this.mainController);
		this.tvFeature.setTextColor(103, 43, 14);
		this.tvFeature.setShadow(Color.WHITE);
		this.addView(this.tvFeature);


		int color = Color.rgb(103, 43, 14);
		this.tvAp = new TextView(26, 221, 80, 22, this.mainController);
		this.tvAp.setTextColor(color);
		this.tvAp.setAlign(Paint.Align.LEFT);
		this.addView(this.tvAp);


		this.tvApVal = new TextView(114, 221, 67, 22, this.mainController);
		this.tvApVal.setTextColor(190,112,0);
		this.tvApVal.setAlign(Paint.Align.RIGHT);
		this.addView(this.tvApVal);

		this.tvHp = new TextView(26, 247, 80, 22, this.mainController);
		this.tvHp.setTextColor(color);
		this.tvHp.setAlign(Paint.Align.LEFT);
		this.addView(this.tvHp);

		this.tvHpVal = new TextView(114, 247, 67, 22, this.mainController);
		this.tvHpVal.setTextColor(190,112,0);
		this.tvHpVal.setAlign(Paint.Align.RIGHT);
		this.addView(this.tvHpVal);




		this.createAct();

	}

	public void setData(CharData charData, int num){
		
		this.charDesign = charData.charDesign;
		this.charData = charData;

		this.num = num;
		
		// The badge shows the data's new flag, and the flag is cleared right after. A later
		// setData with the same CharData therefore hides the badge.
		this.imgNew.setVisible(charData.isNew);
		charData.setNew(false);
		
		this.tvSelect.setText(R.string.team_select, 18);
		
		
		// The star and body texture names are built from the design's star count and the character
		// id. The body image is loaded from pathCharBody; the star comes from already registered
		// handles.
		int starTex = TextureManager.handleMap.get("mm_chstar" + this.charDesign.star + ".png");
		this.star.setHandle(starTex);
		
		String imgStr = "co_ch"+charData.id+".png";
		int texture = this.textureManager.loadImage(pathCharBody+imgStr);
		this.img.setHandle(texture);
		
		this.tvName.setText(this.charDesign.getName(), 21);

		

		// Draws the level in two colours, for example "Lv.12" in brown and "/30" in red.
		this.tvLevel.setText("Lv."+charData.curLvl, Color.parseColor("#672b0e"),"/"+charData.maxLvl, Color.parseColor("#bf0202"),18);

		this.setExp();

		this.numBack.setColor(Color.rgb(164, 99, 51));
		this.tvNum.setText(""+num, 14);
		
		this.tvMineral.setText(""+charData.cost, 18);
		this.tvFeature.setText(this.getFeature(charDesign.feature), 16);


		this.tvAp.setText(R.string.char_ap,16);
		this.tvApVal.setText(""+charData.ap, 16);
		this.tvHp.setText(R.string.char_hp,16);
		this.tvHpVal.setText(""+charData.hp, 16);


	}

	/**
	 * Only the displayed values change: with ap 120 and bensiBuf 2 the text reads 240, while
	 * charData keeps 120. setData must run first to set charData.
	 */
	public void setBensiBuf(int bensiBuf)
	{
		this.tvApVal.setText(""+(charData.ap*bensiBuf), 16);
		this.tvHpVal.setText(""+(charData.hp*bensiBuf), 16);

	}
	
	public void createAct()
	{
		this.setAct(new Act(this.curMenu) {
			
			@Override
			public void run() {
				super.run();
				
				teamMenu.showCardMenu(thisCard);
				
			}
		});
	}

	public void setSelect(boolean state)
	{
		this.tvSelect.setVisible(state);
	}
	
	public String getFeature(String feature){

		String result = "";

		// Four known codes map to localized strings. Any other code gives an empty string, and a
		// null code throws NullPointerException from the string switch.
		switch(feature){
		
		case "HP":
			result = this.resources.getString(R.string.feature_hp);
			break;
			
		case "WIDE":
			result = this.resources.getString(R.string.feature_wide);
			break;
			
		case "ATTACK":
			result = this.resources.getString(R.string.feature_attack);
			break;
		case "SPEED":
			result = this.resources.getString(R.string.feature_speed);
			break;


		}

		return result;
	}
	
	public void setNum(int num)
	{
		this.num = num;
		
		this.tvNum.setText(""+num, 14);
	}

	public void setExp()
	{
		// Uses float division: exp 30 of maxExp 120 gives 0.25, shown as 25% with the bar scaled
		// to a quarter. A maxExp of 0 does not throw here.
		float per = ((float)this.charData.exp) / ((float)this.charData.maxExp);

		this.tvExp.setText((int)(per*100f)+"%", 12);
		this.expBar.setScaleX(per);

		// Applied after the percentage, so at maximum level the MAX text and the full bar replace
		// it.
		if(this.charData.curLvl==this.charData.maxLvl)
		{
			this.tvExp.setText("MAX",12);
			this.expBar.setScaleX(1);
		}
	}
	
	public void destroy()
	{
		this.img.destroy();
		this.tvSelect.destroy();
		this.tvName.destroy();
		this.tvNum.destroy();
		this.tvLevel.destroy();
		this.numBack.destroy();
		this.tvExp.destroy();
		this.expBar.destroy();
		this.tvMineral.destroy();
		this.tvFeature.destroy();
		this.tvAp.destroy();
		this.tvApVal.destroy();
		this.tvHp.destroy();
		this.tvHpVal.destroy();

	}

}

/*
 * A small pop-up of four stacked buttons that act on one TeamCard: select or cancel, sell, level
 * or evolution, and close. The constructor builds the buttons once and registers them with
 * teamMenu's button handler as a one-column group. setCard then points the menu at a card and
 * rewrites the select label and the level button's label, colour and action. The button actions
 * read the teamCard field when they run, so setCard must be called before any of them fires.
 */
package zennodex.atv.eldorado.menu.team;

import android.graphics.Color;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.button.ButtonGroup;
import zennodex.rgui.act.Act;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class CardMenu extends View {

	public TextView btnSelect;
	public TextView btnSell;
	public TextView btnLevel;
	public TextView btnClose;

	public View[][] btnArr;
	public ButtonGroup group;
	
	public TeamCard teamCard;

	public TeamMenu teamMenu;

	public CardMenu(String handleName,float virtualX, float virtualY, int startWidth, int startHeight, final TeamMenu teamMenu) {
		super(handleName, virtualX, virtualY, startWidth, startHeight, teamMenu.mainController);

		this.teamMenu = teamMenu;

		int btnWidth = 98;
		int btnHeight = 40;

		// Vertical step between buttons. With a top of 7, the buttons sit at y 7, 50, 93 and 136,
		// each 40 high with 3 pixels between them.
		float gap = 43;


		this.btnSelect = new TextView(29, 7, btnWidth, btnHeight, this.mainController);
		this.btnSelect.setFocusBase(TextureManager.handleMap.get("menuBak.png"));
		this.btnSelect.setTextColor(Color.BLACK);
		this.btnSelect.setText(R.string.team_menu_select, 18);
		this.btnSelect.setAct(new Act(teamMenu) {
			
			@Override
			public void run() {
				super.run();
				
				onSelect();
				
			}
		});
		this.addView(this.btnSelect);


		this.btnSell = new TextView(29, 7 + gap, btnWidth, btnHeight, this.mainController);
		this.btnSell.setFocusBase(TextureManager.handleMap.get("menuBak.png"));
		this.btnSell.setTextColor(Color.BLACK);
		this.btnSell.setText(R.string.team_menu_sell, 18);
		this.btnSell.setAct(new Act(teamMenu) {
			
			@Override
			public void run() {
				super.run();
				
				teamMenu.showGoldPop(teamCard);
				
			}
		});
		this.addView(this.btnSell);


		this.btnLevel = new TextView(29, 7 + gap*2, btnWidth, btnHeight, this.mainController);
		this.btnLevel.setFocusBase(TextureManager.handleMap.get("menuBak.png"));
		this.btnLevel.setTextColor(Color.BLACK);
		this.btnLevel.setText(R.string.team_menu_level,18);
		// No action is set here; setCard assigns one for every card.
		this.addView(this.btnLevel);


		this.btnClose = new TextView(29, 7 + gap*3, btnWidth, btnHeight, this.mainController);
		this.btnClose.setFocusBase(TextureManager.handleMap.get("menuBak.png"));
		this.btnClose.setTextColor(Color.BLACK);
		this.btnClose.setText(R.string.team_menu_close, 18);
		this.btnClose.setAct(new Act(teamMenu) {
			
			@Override
			public void run() {
				super.run();
				teamMenu.hideMenu();
			}
		});
		this.addView(this.btnClose);


		// Four rows by one column, ordered top to bottom in the same order as the buttons are laid
		// out.
		this.btnArr = new View[4][1];

		this.btnArr[0][0] = this.btnSelect;
		this.btnArr[1][0] = this.btnSell;
		this.btnArr[2][0] = this.btnLevel;
		this.btnArr[3][0] = this.btnClose;

		this.group = teamMenu.btnHandler.createGroup(this.btnArr);

		
	}
	
	public void onSelect()
	{
		// A visible use icon on the card counts as already selected, so the same button toggles
		// between cancelChar and selectChar. The menu closes either way.
		if(this.teamCard.tvSelect.visible)
		{
			this.teamMenu.cancelChar(this.teamCard);
		}
		else
		{
			this.teamMenu.selectChar(this.teamCard);
		}

		this.teamMenu.hideMenu();
	}

	public void setCard(final TeamCard teamCard)
	{
		this.teamCard = teamCard;

		if(this.teamCard.tvSelect.visible)
		{
			this.btnSelect.setText(R.string.team_menu_cancel, 18);
		}
		else
		{
			this.btnSelect.setText(R.string.team_menu_select,18);
		}

		// The level button has three cases. An evolvable card at maximum shows a red MAX that only
		// shows a message. An evolvable card below maximum opens the evolution pop-up. Anything
		// else opens levelling, shown in black.
		if(teamCard.charData.enableEvol())
		{
			if(teamCard.charData.isMaxEvol())
			{
				this.btnLevel.setTextColor(Color.parseColor("#bf0202"));
				this.btnLevel.setText("MAX", 18);

				this.btnLevel.setAct(new Act(this.teamMenu) {
					
					@Override
					public void run() {

						CardMenu.this.menuController.showMessage(R.string.team_evol_max);
					}
				});
			}
			else
			{
				this.btnLevel.setTextColor(Color.parseColor("#bf0202"));
				this.btnLevel.setText(R.string.team_menu_evolution, 18);
				this.btnLevel.setAct(new Act(this.curMenu) {
					
					@Override
					public void run() {

						teamMenu.showEvolPop(teamCard);
					}
				});
			}
		}
		else
		{
			this.btnLevel.setTextColor(Color.BLACK);
			this.btnLevel.setText(R.string.team_menu_level, 18);
			this.btnLevel.setAct(new Act(this.curMenu) {
				
				@Override
				public void run() {

					teamMenu.startLevel(teamCard);

				}
			});
		}
	}
	

}

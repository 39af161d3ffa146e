/*
 * Popup offering an event purchase. setDesign picks the title and content images by the payment
 * design's name and fills the notice text. The buy button destroys these views and opens the
 * payment popup for the stored design, so setDesign must run before buy is pressed. Cancel only
 * destroys the popup's views.
 */
package zennodex.atv.eldorado.menu.main;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.charge.PaymentDesign;
import zennodex.atv.eldorado.menu.pop.PopAct;
import zennodex.rgui.MainController;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class EventPaymentPop extends PopView
{
    public View title;
    public View content;
    public TextBox tbBody;

    public TextView btnOk;
    public TextView btnCancel;

    public PaymentDesign design;

    public EventPaymentPop(float left, float top, int width, int height, MainController mainController)
    {
        super("popup4.png", left, top, width, height, mainController);

        // The title has a negative top offset, so it reaches above the popup frame.
        title = new View(-1, 128, -20, 315, 129, mainController);
        addView(title);

        content = new View(-1, 63, 120, 444, 167, mainController);
        addView(content);

        tbBody = new TextBox(-1, 63, 296, 444, 58, mainController);
        addView(tbBody);

        btnOk = new TextView("bt_select.png", 106, 358, 170, 83, mainController);
        btnOk.setText(R.string.buy, 25);
        btnOk.setFocusBorder("bt_focus.png");
        btnOk.setAct(new PopAct(mainController)
        {
            @Override
            public void run()
            {
                super.run();

                // The popup's own views are destroyed before the stored design is passed to the
                // payment controller.
                EventPaymentPop.this.destroy();
                mainController.paymentController.showPaymentPop(EventPaymentPop.this.design);
            }
        });
        addView(btnOk);

        btnCancel = new TextView("bt_select.png", 294, 358, 170, 83, mainController);
        btnCancel.setText(R.string.str_pop_cancel, 25);
        btnCancel.setFocusBorder("bt_focus.png");
        btnCancel.setAct(new PopAct(mainController)
        {
            @Override
            public void run()
            {
                super.run();

                EventPaymentPop.this.destroy();
            }
        });
        addView(btnCancel);

        // Both buttons are also registered in btnList, buy first, in addition to being added as
        // child views.
        btnList.add(btnOk);
        btnList.add(btnCancel);
    }

    public void setDesign(PaymentDesign design)
    {
        int titleHandle;
        int contentHandle;

        // Only the exact name 'first' selects the first image set, and any other name gets the
        // second set.
        if(design.name.equals("first"))
        {
            titleHandle = TextureManager.handleMap.get("po_event_title1.png");
        }
        else
        {
            titleHandle = TextureManager.handleMap.get("po_event_title2.png");
        }

        if(design.name.equals("first"))
        {
            contentHandle = TextureManager.handleMap.get("po_event_content1.png");
        }
        else
        {
            contentHandle = TextureManager.handleMap.get("po_event_content2.png");
        }

        title.setHandle(titleHandle);
        content.setHandle(contentHandle);

        this.design = design;

        // The notice text is the same for every design; only the images differ.
        tbBody.setTextColor(255, 209, 159);
        tbBody.setText(R.string.payment_event_notice, 21);
    }

    /**
     * Destroys the parts that setDesign fills, and the two buttons stay as built.
     */
    public void destroy()
    {
        title.destroy();
        content.destroy();
        tbBody.destroy();
    }
}

/*
 * Shows a server notice as a popup image and, when OK is pressed, grants the reward the notice
 * describes. setNotice() must be called first: it stores the notice and downloads its image on the
 * calling thread, binding it as this view's texture. getReward() adds the reward by notice type,
 * records the notice id in the user's notice data and reports to the server. The view removes
 * itself from the menu controller's list of notice views when destroyed.
 */
package zennodex.rgui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.menu.pop.PopAct;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.notice.Notice;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.text.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class NoticeView extends PopView
{
    public Notice notice;

    public NoticeView(float x, float y, int width, int height, MainController controller)
    {
        super(x, y, width, height, controller);

        // Screen coordinates minus the popup's origin give the button's position inside the popup.
        this.btnOk = new TextView("mm_mainbt.png", 532 - x, 579 - y, 216, 71, controller);
        this.btnOk.setFocusBorder("mm_mainbt_focus.png");
        this.btnOk.setText(R.string.str_pop_ok, 28);
        this.btnOk.setAct(new PopAct(controller)
        {
            @Override
            public void run()
            {
                // The base action runs first, then the reward is granted.
                super.run();
                getReward();
            }
        });
        addView(this.btnOk);
        this.btnList.add(this.btnOk);
    }

    @Override
    public void destroy()
    {
        super.destroy();
        // List removal matches popups through equals(), which compares notice ids.
        this.menuController.noticeViews.remove(this);
    }

    public void getReward()
    {
        // The value is parsed as a number for each granting type; "SIMPLE" grants nothing and
        // leaves the popup open, as does a type not listed.
        switch (this.notice.type)
        {
            case "RUBY":
                ServerController.userInfo.increaseRuby(Long.valueOf(this.notice.value));
                ServerController.userInfo.data01.noticeData.addNotice(this.notice.id);
                destroy();
                this.mainController.serverController.putUserPayRuby("공지:", Long.valueOf(this.notice.value));
                break;
            case "GOLD":
                ServerController.userInfo.increaseGold(Long.valueOf(this.notice.value));
                ServerController.userInfo.data01.noticeData.addNotice(this.notice.id);
                destroy();
                break;
            case "CHAR":
                ServerController.userInfo.addChar(Define.charDesigns.get(Integer.valueOf(this.notice.value)));
                ServerController.userInfo.data01.noticeData.addNotice(this.notice.id);
                destroy();
                break;
            case "BP":
                long bp = Long.valueOf(this.notice.value);
                ServerController.userInfo.increaseBP(bp);
                ServerController.userInfo.data01.noticeData.addNotice(this.notice.id);
                // A network failure here is only logged, so the local BP grant and the close still
                // happen.
                try
                {
                    this.mainController.serverController.putAddBP(bp, "공지보상", "+"+bp);
                }
                catch (NetworkError networkError)
                {
                    networkError.printStackTrace();
                }
                destroy();
                break;
            case "SIMPLE":
                break;
        }

        // Runs for every type, including "SIMPLE", after the switch.
        try
        {
            this.mainController.serverController.updateUserData("공지보상:" + this.notice.id + ":" + this.notice.value);
        }
        catch (NetworkError networkError)
        {
            networkError.printStackTrace();
        }
    }

    public void setNotice(Notice notice)
    {
        this.notice = notice;

        String filePath = "";

        if(Define.isKR())
            filePath = notice.fileKor;
        else
            filePath = notice.fileEng;

        // The Korean file is used whenever the English one is missing or empty, whatever the
        // region.
        if(notice.fileEng==null || notice.fileEng.isEmpty())
            filePath = notice.fileKor;

        setHandle(requestImage(Define.serverUrl + "notice/" + notice.id + "/" + filePath));
    }

    public int requestImage(String url)
    {
        // Stays -1 when the download or connection fails.
        int textureHandle = -1;
        try
        {
            URL imgUrl = new URL(url);

            InputStream in = imgUrl.openConnection().getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            textureHandle = this.textureManager.bindTexture(this.textureManager.getDynamicHandle().handle, bitmap);
        } catch (IOException e)
        {
            System.out.println(e);
        }

        return textureHandle;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Two notice popups are equal when their notices share an id.
        return ((NoticeView)obj).notice.id.equals(notice.id);
    }

}

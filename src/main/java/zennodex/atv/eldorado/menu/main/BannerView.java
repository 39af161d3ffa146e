/*
 * Shows a banner image downloaded from the game server. setBanner picks the Korean or English file
 * name and builds the address from the server URL, the banner id and that file. requestImage
 * fetches and decodes the bitmap and binds it to a dynamic texture, and the handle it returns
 * becomes the view's image.
 */
package zennodex.atv.eldorado.menu.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class BannerView extends View
{
    public Banner banner;

    public BannerView(float left, float top, int width, int height, MainController mainController)
    {
        super(left, top, width, height, mainController);
    }

    public void setBanner(Banner banner)
    {
        this.banner = banner;

        String file;

        if(Define.isKR()) file = banner.fileKor;
        else file = banner.fileEng;

        // A null or empty English name falls back to the Korean file in every locale.
        if(banner.fileEng == null || banner.fileEng.isEmpty()) file = banner.fileKor;

        int handle = requestImage(Define.serverUrl + "Banner/" + banner.id + "/" + file);
        setHandle(handle);
    }

    public int requestImage(String address)
    {
        Bitmap bm;
        int handle = -1;

        try
        {
            // The download runs synchronously on the calling thread. On an IOException the error
            // is printed and -1 is returned as the handle.
            URL url = new URL(address);
            URLConnection conn = url.openConnection();

            InputStream is = conn.getInputStream();
            bm = BitmapFactory.decodeStream(is);
            is.close();

            int textureId = textureManager.getDynamicHandle().handle;
            handle = textureManager.bindTexture(textureId, bm);
        }
        catch(IOException e)
        {
            System.out.println(e);
        }

        return handle;
    }

    /**
     * Two views are equal when their banners have the same id.
     */
    public boolean equals(Object object)
    {
        BannerView other = (BannerView)object;

        return other.banner.id.equals(banner.id);
    }
}

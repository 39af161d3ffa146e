/*
 * Drives a loading overlay made of a dimmed backdrop, an animated character image, a row of dots
 * and a text image, all looked up by id in the activity's layout. One of the two init overloads
 * must run first: one slices a horizontal strip image into equal frames, the other loads a
 * character's "move" frames and offsets the image by the character's centre gaps. start shows the
 * views and launches FrameThread, which posts a frame change to the UI thread every visibleTime
 * milliseconds and moves a dark dot along the row every second frame. stop hides the views and
 * lowers the thread's flag, while destroyLoading waits for the thread to end and recycles the
 * bitmaps.
 */
package zennodex.rgui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import zennodex.atv.eldorado.MainActivity;
import zennodex.atv.eldorado.R;
import zennodex.atv.eldorado.character.CharDesign;
import zennodex.rgui.act.MyRunnable;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.utility.BitmapHandler;

import java.util.ArrayList;

public class LoadingView {

    /**
     * FrameThread holds this lock for its whole loop, so a thread started while an older one is
     * still looping waits here until the older one exits.
     */
    public static final Object CS_IMG_UPDATE = new Object();
    /**
     * Keeps concurrent destroyLoading calls from joining and recycling at the same time.
     */
    public static final Object CS_LOADING_DESTROY = new Object();

    public Activity activity;
    public ImageView imageView;
    FrameLayout backDim;
    RelativeLayout container;
    RelativeLayout frameImg;
    public LinearLayout framePoint;
    public Bitmap curBitmap;
    public Bitmap[] bitmapArr;

    public Bitmap pointBitmap;
    public Bitmap pointBlackBitmap;
    public Bitmap textBitmap;

    ArrayList<ImageView> pointList;
    public ImageView imgText;

    public int width, height;
    public int imgMax;
    /**
     * Vertical offset in design units added to the frame, dot and text margins; the dots sit at
     * (opY+100)=80 units from the top, multiplied by Define.scaleY.
     */
    public float opY = -20;

    public int visibleTime;
    FrameThread frameThread;
    /**
     * Number of dot ImageViews taken, in order, from the dot container's children.
     */
    public int pointMax = 5;

    public LoadingView(Activity activity) {
        this.activity = activity;
    }

    /**
     * imgMax and bitmapArr are set before loadImage because the strip is sliced into exactly
     * imgMax frames. View changes are posted so that they run on the UI thread.
     */
    public void init(final String imgName, int imgMax, final int imgWidth, final int imgHeight, final int visibleTime) {
        this.width = imgWidth;
        this.height = imgHeight;
        this.imgMax = imgMax;
        this.visibleTime = visibleTime;
        this.bitmapArr = new Bitmap[imgMax];
        imageView = activity.findViewById(R.id.img_char);
        loadImage(imgName);

        MyRunnable runnable = new MyRunnable() {
            @Override
            public void run() {
                // Tags come back as Object, so the boxed Integer is cast before it is used as a
                // size.
                int width = (Integer) getTag("width");
                int height = (Integer) getTag("height");
                RelativeLayout.LayoutParams param =
                        new RelativeLayout.LayoutParams(width, height);
                imageView.setLayoutParams(param);
            }
        };
        runnable.putTag("width", imgWidth);
        runnable.putTag("height", imgHeight);
        imageView.post(runnable);

        frameImg = activity.findViewById(R.id.frame_img);
        // Edits the frame's existing params in place to centre it in its parent, replacing the
        // above-centre rules that the character init adds.
        frameImg.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameImg.getLayoutParams();
                params.removeRule(RelativeLayout.ABOVE);
                params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
        });

        backDim = activity.findViewById(R.id.back_loading);
        createPoint();
    }

    public void init(CharDesign info, final int imgWidth, final int imgHeight, final int visibleTime) {
        this.width = imgWidth;
        this.height = imgHeight;
        this.visibleTime = visibleTime;
        imageView = activity.findViewById(R.id.img_char);
        loadImage(info);

        // Centre gaps are scaled from design units to pixels; centerGapX 10 with scaleX 1.5 gives
        // a 15 px left margin.
        int gapX = (int) (info.centerGapX * Define.scaleX);
        int gapY = (int) (info.centerGapY * Define.scaleY);
        MyRunnable runnable = new MyRunnable() {
            @Override
            public void run() {
                int width = (int) getTag("width");
                int height = (int) getTag("height");
                int gapX = (int) getTag("leftMargin");
                int gapY = (int) getTag("topMargin");
                RelativeLayout.LayoutParams param =
                        new RelativeLayout.LayoutParams(width, height);
                param.setMargins(gapX, gapY, 0,0);
                imageView.setLayoutParams(param);
            }
        };
        runnable.putTag("width", imgWidth);
        runnable.putTag("height", imgHeight);
        runnable.putTag("leftMargin", gapX);
        runnable.putTag("topMargin", gapY);
        imageView.post(runnable);

        frameImg = activity.findViewById(R.id.frame_img);
        // Places the frame above space_center and centres it horizontally, replacing the
        // centre-in-parent rule that the strip init adds.
        frameImg.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frameImg.getLayoutParams();
                params.addRule(RelativeLayout.ABOVE, R.id.space_center);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.removeRule(RelativeLayout.CENTER_IN_PARENT);
            }
        });
        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) frameImg.getLayoutParams();
        // The negative bottom margin of (opY+80)=60 units pulls the frame downward; with scaleY
        // 1.5 it is -90 px. It is set directly on this thread, not posted.
        frameParams.setMargins(0,0,0,  (int) (-(opY+80) * Define.scaleY));

        backDim = activity.findViewById(R.id.back_loading);
        createPoint();
    }

    /**
     * Loads the three shared asset bitmaps, then sizes and reveals each dot and sizes the text
     * image; it needs opY and Define's scale factors to be set.
     */
    public void createPoint() {
        pointList = new ArrayList<>();
        pointBitmap = BitmapHandler.getAssetImage(activity, "image/loading/loading_point.png");
        pointBlackBitmap = BitmapHandler.getAssetImage(activity, "image/loading/loading_point_black.png");
        textBitmap = BitmapHandler.getAssetImage(activity, "image/loading/loading_text.png");

        // 포인트 생성
        framePoint = activity.findViewById(R.id.container_point);
        RelativeLayout.LayoutParams frameParam = (RelativeLayout.LayoutParams) framePoint.getLayoutParams();
        frameParam.setMargins(0,(int) ((opY+100)*Define.scaleY),0,0);
        // Each dot is 10 design units square, scaled per axis, with a 5-unit gap after it.
        int width = (int) (10*Define.scaleX);
        int height = (int) (10*Define.scaleY);
        for(int i=0; i<pointMax; i++) {
            // The container must already hold at least pointMax ImageView children; with fewer,
            // getChildAt returns null and the post below throws.
            ImageView imgPoint = (ImageView) framePoint.getChildAt(i);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width, height);
            lParams.setMarginEnd((int) (5*Define.scaleX));

            // 설정 적용.
            MyRunnable runnable = new MyRunnable() {
                @Override
                public void run() {
                    ImageView imageView =(ImageView) getTag("imgPoint");
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) getTag("pointParam");
                    imageView.setLayoutParams(param);
                    imageView.setImageBitmap(pointBitmap);
                    imageView.setVisibility(View.VISIBLE);
                }
            };
            runnable.putTag("imgPoint", imgPoint);
            runnable.putTag("pointParam", lParams);
            imgPoint.post(runnable);

            pointList.add(imgPoint);
        }

        // 텍스트 생성.
        imgText = activity.findViewById(R.id.img_loading_text);
        final RelativeLayout.LayoutParams textParam = (RelativeLayout.LayoutParams) imgText.getLayoutParams();
        final MyRunnable textRunnable = new MyRunnable() {
            @Override
            public void run() {
                ImageView imageText =(ImageView) getTag("imgText");
                imageText.setImageBitmap(textBitmap);
            }
        };

        // The text params are edited in place on the calling thread; only the bitmap assignment is
        // posted.
        textParam.width = (int) (80*Define.scaleX);
        textParam.height = (int) (40*Define.scaleY);
        textParam.setMargins(0,(int) ((opY+65)*Define.scaleY),0,0);

        textRunnable.putTag("imgText", imgText);
        imgText.post(textRunnable);
    }

    /**
     * Keeps only the texture paths containing "move", lets sortImages order them, and loads each
     * from image/char/<filename>/. imgMax becomes the move frame count, so the frame loop wraps at
     * the right place. With no move frames, reading index 0 throws.
     */
    public void loadImage(CharDesign info) {
        String[] imgList = TextureManager.charMap.get(info.filename);
        ArrayList<String> imgMoveList = new ArrayList<>();
        for(int i=0; i<imgList.length; i++) {
            String imgPath = imgList[i];
            if(!imgPath.contains("move")) continue;
            imgMoveList.add(imgPath);
        }

        MainActivity mainActivity = (MainActivity) activity;
        MainController mainController = mainActivity.glSurfaceView.mRenderer.mainController;
        imgList = mainController.menuController.charResManager.sortImages(imgMoveList, "move");
        int length = imgMoveList.size();
        imgMax = length;
        bitmapArr = new Bitmap[length];

        for(int i=0; i<imgList.length; i++) {
            String fileName = imgList[i];
            String path = "image/char/" + info.filename + "/" + fileName;
            bitmapArr[i] = BitmapHandler.getAssetImage(activity, path);
        }

        curBitmap = bitmapArr[0];
    }

    public void loadImage(String imgName) {
        Bitmap bitmap = BitmapHandler.getAssetImage(activity, imgName);
        // Frames are equal-width columns of the strip; a 600x100 strip with imgMax 6 gives six
        // 100x100 frames at x = 0, 100, …, 500, and integer division drops leftover pixels on the
        // right.
        int imgWidth = bitmap.getWidth()/imgMax;
        int imgHeight = bitmap.getHeight();

        for(int i=0; i<bitmapArr.length; i++) {
            bitmapArr[i] = Bitmap.createBitmap(bitmap, imgWidth*i, 0,
                    imgWidth, imgHeight);
        }
        curBitmap = bitmapArr[0];
        // The source strip is released after slicing, unless a single frame is the strip itself.
        if(curBitmap != bitmap) bitmap.recycle();
    }

    /**
     * True from start until stop or destroyLoading clears the thread reference, whether or not the
     * loop has actually exited.
     */
    public boolean isLoading() {
        return frameThread != null;
    }

    public void start() {
        // A second start while a thread exists is ignored.
        if(frameThread != null) return;
        frameThread = new FrameThread();
        showView();
        // The flag must be raised before start(), or the loop condition fails at once and the
        // thread exits without posting a frame.
        frameThread.bStart = true;
        frameThread.start();
    }

    public void stop() {
        if(frameThread == null) return;
        hideView();
        // Only lowers the flag and drops the reference; the thread is not joined, so it can still
        // post one more frame after its current sleep.
        frameThread.bStart = false;
        frameThread = null;
    }

    public boolean isRunning() {
        if(frameThread == null) return false;
        return frameThread.bStart;
    }

    /**
     * Visibility changes are posted to the UI thread; the dots and text are skipped while they
     * have not been looked up.
     */
    public void showView() {
        imageView.post(new MyRunnable() {
            @Override
            public void run() {
                backDim.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                if(framePoint != null) {
                    framePoint.setVisibility(View.VISIBLE);
                }
                if(imgText != null) {
                    imgText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void hideView() {
        imageView.post(new MyRunnable() {
            @Override
            public void run() {
                backDim.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                if(framePoint != null) framePoint.setVisibility(View.GONE);
                if(imgText != null) imgText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * With no thread, only the bitmaps are freed. Otherwise the flag is lowered and the thread
     * joined, so the loop has stopped posting before the bitmaps are recycled. If the join is
     * interrupted, the reference is dropped but the bitmaps are kept.
     */
    public void destroyLoading() {
        synchronized (CS_LOADING_DESTROY) {
            if(frameThread == null) {
                destroyImage();
                return;
            }

           frameThread.bStart = false;
            try {
                // Blocks the caller for up to one visibleTime sleep while the loop finishes.
                frameThread.join();
                frameThread = null;
                destroyImage();
            } catch (InterruptedException e) {
                e.printStackTrace();
                frameThread = null;
            }

            // Hides the character and every dot on the UI thread; the backdrop and text keep their
            // current visibility.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setVisibility(View.GONE);
                    for(int i=0; i<pointMax; i++) {
                        ImageView imgPoint = pointList.get(i);
                        imgPoint.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Sets bitmapArr to null, which the frame runnables check, so frames posted before the join do
     * nothing instead of touching recycled bitmaps.
     */
    public void destroyImage() {
        for(int i=0; i<bitmapArr.length; i++) {
            bitmapArr[i].recycle();
            bitmapArr[i] = null;
        }
        bitmapArr = null;

        if(pointBitmap != null) {
            pointBitmap.recycle();
            pointBitmap = null;
        }

        if(pointBlackBitmap != null) {
            pointBlackBitmap.recycle();
            pointBlackBitmap = null;
        }

        if(textBitmap != null) {
            textBitmap.recycle();
            textBitmap = null;
        }
    }

    /**
     * Posts one frame change per visibleTime milliseconds until bStart turns false.
     */
    class FrameThread extends Thread {
        /**
         * Index of the next frame to show, wrapping to 0 at imgMax; it changes only inside posted
         * runnables, so it stays on the UI thread.
         */
        public int cnt;
        /**
         * pointCnt counts frames since the dot last moved; pointIDX is the dot drawn dark.
         */
        public int pointCnt, pointIDX;
        public boolean bStart = false;
        /**
         * Frames skipped between dot moves; with 1, the dot advances on every second frame.
         */
        public int pointDelay = 1;

        public FrameThread() {
            bStart = false;
            cnt = 0;
            pointCnt = 0;
            pointIDX = 0;
        }

        @Override
        public void run() {
            synchronized (CS_IMG_UPDATE) {
                while (bStart) {
                    // Each bitmap swap is posted to the UI thread. The null check covers posts
                    // still queued after destroyImage has cleared the array.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmapArr == null) return;
                            curBitmap = bitmapArr[cnt];
                            imageView.setImageBitmap(curBitmap);
                            cnt++;
                            if (cnt >= imgMax) {
                                cnt = 0;
                            }
                            updatePoint();
                        }
                    });

                    try {
                        // visibleTime is the frame period in milliseconds; 100 gives about ten
                        // frames per second.
                        sleep(visibleTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Resets every dot to the light bitmap and darkens the one at pointIDX, so exactly one dot
         * is dark. With pointDelay 1, the first call only counts and the second moves the dot, so
         * with pointMax 5 it steps 0, 1, 2, 3, 4, 0 every two frames.
         */
        public void updatePoint() {
            if(pointList == null) return;
            if(pointCnt < pointDelay) {
                pointCnt++;
                return;
            }

            pointCnt = 0;
            for(int i=0; i<pointMax; i++) {
                ImageView imgPoint = pointList.get(i);
                imgPoint.setImageBitmap(pointBitmap);
            }
            ImageView imgPoint = pointList.get(pointIDX);
            imgPoint.setImageBitmap(pointBlackBitmap);
            pointIDX++;
            if(pointIDX >= pointMax) {
                pointIDX = 0;
            }
        }
    }

}

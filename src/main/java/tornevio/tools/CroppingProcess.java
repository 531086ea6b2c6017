/*
 * Crops an image to the region inside a black outline and centres it on a new bitmap of the
 * requested size. cropImage first draws the template over the image, so the outline lands on the
 * same pixels. It then walks outward from the centre row, first upward and then downward. In each
 * row it copies pixels left and right from the centre column until it meets an outline pixel, and
 * makes that pixel and everything beyond it transparent. isTemplateColor decides which pixels
 * count as outline.
 */
package tornevio.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public class CroppingProcess {
    /**
     * Returns a new width×height bitmap and recycles img and templateImage, so callers must not
     * use either afterwards. The template is drawn at the origin unscaled, so it lines up with the
     * image only when both have the same size.
     */
    public static Bitmap cropImage(Bitmap img, Bitmap templateImage,int width,int height) {

        Bitmap bm = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas combineImg = new Canvas(bm);
        combineImg.drawBitmap(img,0,0,null);
        combineImg.drawBitmap(templateImage,0,0,null);

        // A new ARGB_8888 bitmap starts fully transparent, so output pixels that no source pixel
        // reaches stay transparent.
        Bitmap finalBm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        boolean template_flag;
        int hMid,wMid,hfMid,wfMid,px;
        int i=0,j=0,m=0,n=0;

        // The source centre (hMid, wMid) maps to the output centre (hfMid, wfMid). Example: a
        // 100×80 source and a 60×40 output give wMid=50, hMid=40, wfMid=30 and hfMid=20. The
        // upward pass then covers source rows 40 down to 20, and the downward pass covers rows 40
        // to 59.
        hMid=bm.getHeight()/2;
        wMid=bm.getWidth()/2;
        hfMid=finalBm.getHeight()/2;
        wfMid=finalBm.getWidth()/2;

        //For image above Y-axis
        m=wfMid;
        n=hfMid;
        for(i=hMid;i>=0 && n>=0;i--)
        {
            //For left edge
            template_flag=false;
            // With the example sizes, j runs from 50 down to 20 while m runs from 30 down to 0.
            // Once template_flag is set, every later pixel in this direction is cleared, so only
            // the run between the centre and the first outline pixel survives.
            for(j=wMid;j>=0 && m>=0;j--) {
                px=bm.getPixel(j, i);

                if(isTemplateColor(px))
                {
                    template_flag=true;
                    finalBm.setPixel(m, n, 0);
                }
                else
                {
                    if(template_flag)
                    {
                        //ignore
                        finalBm.setPixel(m, n,0);
                    }
                    else
                    {
                        finalBm.setPixel(m, n, px);
                    }

                }
                m--;
            }

            //For right edge
            m=wfMid;
            template_flag=false;
            // The rightward walk starts again at the centre column, so that column is written by
            // both walks.
            for(j=wMid;j<bm.getWidth() && m<finalBm.getWidth();j++) {
                px=bm.getPixel(j,i);

                if(isTemplateColor(px))
                {
                    template_flag=true;
                    finalBm.setPixel(m, n, 0);
                }
                else
                {
                    if(template_flag)
                    {
                        //ignore
                        finalBm.setPixel(m, n, 0);
                    }
                    else
                    {
                        finalBm.setPixel(m, n, px);
                    }

                }
                m++;
            }

            // If the centre pixel of this row is outline, the current output row and every row
            // above it are cleared, and the upward pass stops.
            px=bm.getPixel(wMid,i);

            if(isTemplateColor(px))
            {
                for(;n>=0;n--)
                {
                    for(m=0;m<finalBm.getWidth();m++) {
                        finalBm.setPixel(m, n, 0);
                    }
                }
                break;
            }
            m=wfMid;
            // The output row moves in step with the source row. If the output is shorter than the
            // source, the walk stops once n goes below 0.
            n--;
        }


        //For image below Y-axis
        m=wfMid;
        n=hfMid;
        // The downward pass mirrors the upward one and starts again at the centre row, so row hMid
        // is written twice.
        for(i=hMid;i<bm.getHeight() && n<finalBm.getHeight();i++)
        {
            //For left edge
            template_flag=false;
            for(j=wMid;j>=0 && m>=0;j--) {
                px=bm.getPixel(j, i);
                if(isTemplateColor(px))
                {
                    template_flag=true;
                    finalBm.setPixel(m, n, 0);
                }
                else
                {
                    if(template_flag)
                    {
                        //ignore
                        finalBm.setPixel(m, n,0);
                    }
                    else
                    {
                        finalBm.setPixel(m, n, px);
                    }

                }
                m--;
            }

            m=wfMid;
            //For right edge
            template_flag=false;
            for(j=wMid;j<bm.getWidth() && m<finalBm.getWidth();j++) {
                px=bm.getPixel(j,i);

                if(isTemplateColor(px))
                {
                    template_flag=true;
                    finalBm.setPixel(m, n, 0);
                }
                else
                {
                    if(template_flag)
                    {
                        //ignore
                        finalBm.setPixel(m, n, 0);
                    }
                    else
                    {
                        finalBm.setPixel(m, n, px);
                    }

                }
                m++;
            }

            px=bm.getPixel(wMid,i);
            if(isTemplateColor(px))
            {
                // Clears the current output row and all rows below it once the centre pixel is
                // outline.
                for(;n<finalBm.getHeight();n++)
                {
                    for(m=0;m<finalBm.getWidth();m++) {
                        finalBm.setPixel(m, n, 0);
                    }
                }
                break;
            }
            m=wfMid;
            n++;
        }

        // Only finalBm stays usable after these recycle calls.
        img.recycle();
        templateImage.recycle();
        bm.recycle();

        return finalBm;

    }
    /**
     * Checks only red, green and blue, so every pure black pixel counts, whatever its alpha,
     * including a fully transparent zero pixel.
     */
    public static boolean isTemplateColor(int px)
    {
        return (Color.red(px)==0 && Color.green(px)==0 && Color.blue(px)==0);
    }

}

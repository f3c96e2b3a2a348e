/*
 * Reads a page-script XML asset through Android's SAX element listeners and turns it into lists of
 * Frame objects per page, plus one list of control frames. It then serves those pages by index or
 * by stepping back and forth. The constructor runs init to build the element tree and attach
 * listeners, then parse feeds the asset through them. The listeners share state through fields:
 * curPage is the open page token, frs is the frame being filled, and type is that frame's type,
 * whose invalid value silences most field handlers and keeps the frame out of its page. After
 * parsing, getFrameResources, next and last move a page cursor and refresh that page's audio and
 * action strings.
 */
package com.nd.android.abook.threepigs.loader;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import com.nd.android.abook.threepigs.Global;
import com.nd.android.abook.threepigs.actionview.bean.ActionIds;
import com.nd.android.abook.threepigs.actionview.bean.ClickRegion;
import com.nd.android.abook.threepigs.actionview.bean.Frame;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class PagesLoader
{
    /**
     * Separator for the comma-separated number lists in coor, click and offset bodies.
     */
    private static final String DOT = ",";
    
    /**
     * Expected part counts after splitting a body: two for a coordinate, four for a click region
     * (x, y, width, height).
     */
    private static final int COORS_NUM = 2;
    private static final int CLICK_REGION_NUM = 4;
    private static final int OFFSET_NUM = 2;

    /**
     * Next free slot in bms; reset to 0 each time a bitmaps block starts, under a frame or a
     * control.
     */
    private int bmCount;

    /**
     * Names gathered from the bm entries of the current bitmaps block; startBitmaps makes a new
     * array per block, so frames given it by endBitmaps do not share one.
     */
    private String[] bms;

    /**
     * Root of the element tree built in initNew; listeners fire only for these exact paths, so a
     * known tag nested anywhere else is ignored.
     */
    private RootElement pages;
    private Element page;
    private Element frame;
    private Element bitmap;
    private Element bmseries;
    private Element bitmaps;
    private Element bm;
    private Element coor;
    private Element click;
    private Element duration;
    private Element offset;
    private Element time;
    private Element audio;
    private Element media;
    private Element action;
    private Element controls;
    private Element control;
    /**
     * The c_ fields repeat frame tags under pages/controls/control, which is a different path and
     * so needs its own Element objects.
     */
    private Element c_actionId;
    private Element c_bitmaps;
    private Element c_bm;
    private Element c_coor;
    private Element language;
    private Element actionId;
    private Element actionIds;
    private Element left;
    private Element right;
    private Element c_bitmap;
    private Element velocity;
    private Element target;
    
    /**
     * Token of the page being parsed; "error" means no page is open, which makes startFrame skip
     * building a Frame and makes endPage log instead of storing.
     */
    private String curPage = "error";
    private List<Frame> framesList;
    private List<String> pageTokenList;
    private List<Frame> controlsList;
    /**
     * Frame being filled by the current frame or control element; the child handlers write into
     * it.
     */
    private Frame frs;
    private ActionIds ids;
    /**
     * Type attribute of the current frame; while it equals Global.INVALID_TYPE the bitmaps, bm,
     * bmseries, coor, click, duration, offset and time handlers do nothing.
     */
    private int type = Global.INVALID_TYPE;
    /**
     * Page token to its frame list; audioMap and actionMap hold each page's media and action text
     * under the same token.
     */
    private Map<String, List<Frame>> pagesMap;
    private Map<String, String> audioMap;
    private Map<String, String> actionMap;

    /**
     * Index into pageTokenList of the page last served; -1 until a page is served, so the first
     * next() goes to index 0.
     */
    private int curpageNum;
    private String theAudio;
    private String theActionId;

    /**
     * init must come first because parse hands the root element's content handler, and so the
     * listeners it sets up, to the parser.
     */
    public PagesLoader(String pagesPath)
            throws FileNotFoundException, IOException, SAXException
    {
        init();
        parse(pagesPath);
    }
    
    /**
     * Maps and lists are not cleared here, so a second call adds its pages to those already
     * loaded.
     */
    public void parse(String pagesPath)
            throws FileNotFoundException, IOException, SAXException
    {
        // Opens the path from the app's assets through Global.gContext; the finally block closes
        // the stream even when parsing throws.
        InputStream is = Global.gContext.getAssets().open(pagesPath);
        try
        {
            Xml.parse(is, Xml.Encoding.UTF_8, pages.getContentHandler());
        }
        finally
        {
            is.close();
        }
    }

    private void init()
    {
        // The Element objects must exist before initHandler attaches listeners to them.
        initNew();
        initHandler();
        pagesMap = new HashMap<String, List<Frame>>();
        audioMap = new HashMap<String, String>();
        actionMap = new HashMap<String, String>();
        pageTokenList = new ArrayList<String>();
        controlsList = new ArrayList<Frame>();
        curpageNum = -1;
    }
    
    private void initNew()
    {
        pages = new RootElement("pages");
        // Frames sit under pages/page/frame; media and action are page-level text, and controls is
        // a sibling of page under the root.
        page = pages.getChild("page");
        frame = page.getChild("frame");
        bitmap = frame.getChild("bitmap");

        bitmaps = frame.getChild("bitmaps");
        bmseries = frame.getChild("bmseries");
        bm = bitmaps.getChild("bm");
        coor = frame.getChild("coor");
        click = frame.getChild("click");
        duration = frame.getChild("duration");
        offset = frame.getChild("offset");
        time = frame.getChild("time");
        audio = frame.getChild("audio");
        media = page.getChild("media");
        action = page.getChild("action");
        controls = pages.getChild("controls");
        control = controls.getChild("control");
        c_actionId = control.getChild("actionId");
        c_bitmaps = control.getChild("bitmaps");
        c_bm = c_bitmaps.getChild("bm");
        c_coor = control.getChild("coor");
        language = frame.getChild("language");
        actionId = frame.getChild("actionId");
        actionIds = frame.getChild("actionIds");
        left = actionIds.getChild("left");
        right = actionIds.getChild("right");
        c_bitmap = control.getChild("bitmap");
        velocity = frame.getChild("velocity");
        target = frame.getChild("target");
    }
    
    private void initHandler()
    {
        // 解析完成时，获取总页数
        pages.setEndElementListener(new EndElementListener()
        {
            public void end()
            {
                // Counts tokens, so a page number listed twice counts twice, although pagesMap
                // keeps only the later frame list for it.
                Global.PAGE_NUM = pageTokenList.size();
            }
        });

        page.setStartElementListener(new StartElementListener()
        {
            public void start(Attributes attributes)
            {
                startPage(attributes);
            }
        });

        page.setEndElementListener(new EndElementListener()
        {
            public void end()
            {
                endPage();
            }
        });

        frame.setStartElementListener(new StartElementListener()
        {
            public void start(Attributes attributes)
            {
                startFrame(attributes);
            }
        });

        frame.setEndElementListener(new EndElementListener()
        {
            public void end()
            {
                endFrame();
            }
        });

        // Only attributes matter here; a bmseries body is not read.
        bmseries.setStartElementListener(new StartElementListener()
        {
            public void start(Attributes attributes)
            {
                startBmseries(attributes);
            }
        });


        // Frame bitmaps and control bitmaps use the same bms and bmCount, which works because the
        // two kinds of block do not nest.
        bitmaps.setStartElementListener(new StartElementListener()
        {
            public void start(Attributes attributes)
            {
                startBitmaps(attributes);
            }
        });

        bitmaps.setEndElementListener(new EndElementListener()
        {
            public void end()
            {
                endBitmaps();
            }
        });

        c_bitmaps.setStartElementListener(new StartElementListener()
        {
            public void start(Attributes attributes)
            {
                startBitmaps(attributes);
            }
        });

        c_bitmaps.setEndElementListener(new EndElementListener()
        {
            public void end()
            {
                endBitmaps();
            }
        });

        bitmap.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                if (frs != null)
                {
                    frs.aFrameName = body;
                }
            }
        });

        // Stores names in document order; more bm entries than the len attribute throws
        // ArrayIndexOutOfBoundsException, and fewer leave nulls at the end of the array.
        bm.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                if (assertType())
                {
                    if (bms != null)
                    {
                        bms[bmCount++] = body;
                    }
                }
            }
        });

        c_bm.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                if (assertType())
                {
                    if (bms != null)
                    {
                        bms[bmCount++] = body;
                    }
                }
            }
        });

        // Both coordinate paths go through endCoor, so a bad control coordinate invalidates type
        // the same way a bad frame coordinate does.
        coor.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                endCoor(body);
            }
        });

        c_coor.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                endCoor(body);
            }
        });

        click.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                endClick(body);
            }
        });

        duration.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                endDuration(body);
            }
        });

        offset.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                endOffset(body);
            }
        });

        time.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                endTime(body);
            }
        });

        // Like bitmap and language, this is not gated by assertType, so it is written into frs
        // even when the frame's type is invalid.
        audio.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                if (frs != null)
                {
                    frs.soundPath = body;
                }
            }
        });

        media.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                // Keyed by the open page token; a second media element in the same page overwrites
                // the first.
                audioMap.put(curPage, body);
            }
        });
        
        action.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                actionMap.put(curPage, body);
                
            }
        });
        
        // Moves curPage off "error", which lets startFrame build a Frame for each control; nothing
        // resets curPage when controls ends.
        controls.setStartElementListener(new StartElementListener()
        {
            public void start(Attributes attributes)
            {
                curPage = Global.CONTROL;
            }
        });

        control.setStartElementListener(new StartElementListener()
        {
            public void start(Attributes attributes)
            {
                startFrame(attributes);
            }
        });

        // Adds the frame whatever its type, unlike endFrame, and leaves type as it is.
        control.setEndElementListener(new EndElementListener()
        {
            public void end()
            {
                controlsList.add(frs);
            }
        });

        c_actionId.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                // This path has no null check or number guard, so a non-numeric body throws
                // NumberFormatException out of the parse.
                frs.actionId = Integer.parseInt(body);
            }
        });

        language.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                if (frs != null)
                {
                    frs.language = body;
                }
            }
        });

        actionId.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                if (frs != null)
                {
                    frs.actionId = Integer.parseInt(body);
                }
            }
        });

        actionIds.setStartElementListener(new StartElementListener()
        {
            public void start(Attributes attributes)
            {
                // Each actionIds block gets a fresh ActionIds, which left and right fill and the
                // end listener hands to frs.
                ids = new ActionIds();
            }
        });

        actionIds.setEndElementListener(new EndElementListener()
        {
            public void end()
            {
                if (frs != null)
                {
                    frs.ids = ids;
                }
            }
        });

        left.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                // Not guarded, so a non-numeric body throws NumberFormatException out of the
                // parse.
                ids.left = Integer.parseInt(body);
            }
        });

        right.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                ids.right = Integer.parseInt(body);
            }
        });
        
        c_bitmap.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                if (frs != null)
                {
                    frs.aFrameName = body;
                }
            }
        });
        
        velocity.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                if (frs != null)
                {
                    // velocity is parsed as an int and target as a float, without assertType or
                    // exception handling.
                    frs.velocity = Integer.parseInt(body);
                }
            }
        });
        
        target.setEndTextElementListener(new EndTextElementListener()
        {
            public void end(String body)
            {
                if (frs != null)
                {
                    frs.target = Float.parseFloat(body);
                }
            }
        });
    }

    /**
     * True when the current frame's type parsed; the gate shared by the numeric and bitmap
     * handlers.
     */
    private boolean assertType()
    {
        if (type == Global.INVALID_TYPE)
            return false;
        return true;
    }

    /**
     * A missing or non-numeric len makes parseInt throw, and the catch then invalidates type, so
     * endFrame drops this frame.
     */
    private void startBmseries(Attributes attributes)
    {
        if (assertType())
        {
            try
            {
                int len = Integer.parseInt(attributes.getValue("len"));
                String name = attributes.getValue("name");
                if (frs != null)
                {
                    frs.bmseriesName = name;
                    frs.bmseriesLen = len;
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                type = Global.INVALID_TYPE;
                Log.e("com.nd.android.abook.threepigs", "invalid length of bmseries");
            }
        }
    }

    /**
     * A bad time is only logged; unlike a bad coordinate it leaves type alone, so the frame is
     * still kept.
     */
    private void endTime(String body)
    {
        if (assertType())
        {
            try
            {
                int time = Integer.parseInt(body);
                if (frs != null)
                {
                    frs.time = time;
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                Log.e("com.nd.android.abook.threepigs", "invalid time! Page:" + curPage);
            }
        }
    }

    private void endOffset(String body)
    {
        if (assertType())
        {
            // String.split drops trailing empty strings, so "3,4," still gives two parts and is
            // accepted.
            String[] offsets = body.split(DOT);
            if (offsets.length != OFFSET_NUM)
            {
                Log.e("com.nd.android.abook.threepigs", "invalid offset! Page:" + curPage);
            }
            else
            {
                try
                {
                    float x = Float.parseFloat(offsets[0]);
                    float y = Float.parseFloat(offsets[1]);
                    if (frs != null)
                    {
                        frs.offX = x;
                        frs.offY = y;
                    }  
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    Log.e("com.nd.android.abook.threepigs", "invalid offset! Page:" + curPage);
                }
            }
        }
    }

    /**
     * As with time, a bad duration is only logged and the frame is still kept.
     */
    private void endDuration(String body)
    {
        if (assertType())
        {
            try
            {
                int duration = Integer.parseInt(body);
                if (frs != null)
                {
                    frs.duration = duration;
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                Log.e("com.nd.android.abook.threepigs", "invalid duration length! Page:" + curPage);
            }
        }
    }

    private void endClick(String body)
    {
        if (assertType())
        {
            String[] clicks = body.split(DOT);
            if (clicks.length != CLICK_REGION_NUM)
            {
                Log.e("com.nd.android.abook.threepigs", "invalid click region! Page:" + curPage);
            }
            else
            {
                try
                {
                    float x = Float.parseFloat(clicks[0]);
                    float y = Float.parseFloat(clicks[1]);
                    float width = Float.parseFloat(clicks[2]);
                    float height = Float.parseFloat(clicks[3]);
                    // Converts width and height to far corners; "10,20,30,40" gives a region from
                    // (10,20) to (40,60).
                    ClickRegion cr = new ClickRegion(x, y, x + width, y + height);
                    if (frs != null)
                    {
                        frs.clickRegion = cr;
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    Log.e("com.nd.android.abook.threepigs", "invalid click region! Page:" + curPage);
                }
            }
        }
    }

    /**
     * Unlike offset, click, time and duration, a wrong part count or a bad number here sets type
     * invalid, so the frame is dropped at endFrame.
     */
    private void endCoor(String body)
    {
        if (assertType())
        {
            String[] coors = body.split(DOT);
            
            if (coors.length != COORS_NUM)
            {
                Log.e("com.nd.android.abook.threepigs", "invalid coor num! Page:" + curPage);
                type = Global.INVALID_TYPE;
            }
            else
            {
                try
                {
                    float x = Float.parseFloat(coors[0]);
                    float y = Float.parseFloat(coors[1]);
                    if (frs != null)
                    {
                        frs.X = x;
                        frs.Y = y;
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    Log.e("com.nd.android.abook.threepigs", "invalid coor value! Page:" + curPage);
                    type = Global.INVALID_TYPE;
                }
            }
        }
    }

    /**
     * Storing and then resetting curPage to "error" means frames found outside a page are not
     * built.
     */
    private void endPage()
    {
        if ("error".equals(curPage))
        {
            Log.e("com.nd.android.abook.threepigs", "invalid page in content resource!");
        }
        else
        {
            pagesMap.put(curPage, framesList);
            Log.i("com.nd.android.abook.threepigs", "Loaded a page " + curPage);
            curPage = "error";
        }
    }

    /**
     * A missing type attribute passes null to parseInt, which throws; the catch marks the frame
     * invalid. When curPage is "error", frs keeps the previous frame.
     */
    private void startFrame(Attributes attributes)
    {
        if (!"error".equals(curPage))
        {
            frs = new Frame();
            try
            {
                type = Integer.parseInt(attributes.getValue("type"));
                frs.type = type;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                type = Global.INVALID_TYPE;
            }
        }
    }

    /**
     * Resetting type after a kept frame silences the gated handlers until the next frame's start
     * sets it again.
     */
    private void endFrame()
    {
        if (Global.INVALID_TYPE == type)
        {
            Log.e("com.nd.android.abook.threepigs", "invalid type of frame!");
        }
        else
        {
            framesList.add(frs);
            type = Global.INVALID_TYPE;
        }
    }

    private void startPage(Attributes attributes)
    {
        // A new list per page, so each pagesMap entry owns its own frames; a repeated num still
        // adds a second token.
        framesList = new ArrayList<Frame>();
        curPage = attributes.getValue("num");
        pageTokenList.add(curPage);
    }

    // allocate the array that collects the frames' names
    private void startBitmaps(Attributes attributes)
    {
        // A negative len throws NegativeArraySizeException, and a missing one throws from
        // parseInt; both are caught and invalidate type.
        if (assertType())
        {
            int len;
            try
            {
                len = Integer.parseInt(attributes.getValue("len"));
                bms = new String[len];
                bmCount = 0;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                type = Global.INVALID_TYPE;
                Log.e("com.nd.android.abook.threepigs", "invalid length of bitmaps");
            }
        }
    }

    // hand the collected frames' names to the current frame
    private void endBitmaps()
    {
        // Hands over the array reference itself; it stays safe to keep because the next block
        // allocates a new one.
        if (assertType())
        {
            if (frs != null)
            {
                frs.framesName = bms;
            }
        }
    }

    /**
     * pageNum indexes pages in document order; a value out of range throws
     * IndexOutOfBoundsException, and the cursor moves only when the page has frames.
     */
    public List<Frame> getFrameResources(int pageNum)
    {
        String curPage = pageTokenList.get(pageNum);
        List<Frame> result = pagesMap.get(curPage);
        if (result == null)
        {
            Log.e("com.nd.android.abook.threepigs", "Error page, can't get resources! page:"
                    + curPage);
            return null;
        }
        else
        {
            theAudio = audioMap.get(curPage);
            theActionId = actionMap.get(curPage);
            curpageNum = pageNum;
            Log.i("com.nd.android.abook.threepigs", "return page resources, page:" + curPage);
            return result;
        }
    }
    
    /**
     * Only index 0 answers false; at -1, before any page is served, it answers true, while last()
     * returns null for any index at or below 0.
     */
    public boolean hasLast()
    {
        if (curpageNum == 0)
        {
            return false;
        }
        return true;
    }

    public List<Frame> last()
    {
        if (curpageNum <= 0)
        {
            return null;
        }
        
        // Pre-decrement moves the cursor before the lookup, so from index 2 this loads the page at
        // index 1.
        String curPage = pageTokenList.get(--curpageNum);
        List<Frame> result = pagesMap.get(curPage);
        theAudio = audioMap.get(curPage);
        theActionId = actionMap.get(curPage);
        return result;
    }
    
    /**
     * With three pages, cursor 2 returns null and cursor -1 moves to 0; with no pages, size - 1 is
     * -1 and equals the initial cursor, so it returns null.
     */
    public List<Frame> next()
    {
        if (curpageNum == pageTokenList.size() - 1)
        {
            return null;
        }
        
        String curPage = pageTokenList.get(++curpageNum);
        List<Frame> result = pagesMap.get(curPage);
        theAudio = audioMap.get(curPage);
        theActionId = actionMap.get(curPage);
        return result;
    }
    
    public boolean hasNext()
    {
        // Same end test as next(), so the two agree on when stepping forward stops.
        if (curpageNum == pageTokenList.size() - 1)
        {
            return false;
        }
        return true;
    }
    
    /**
     * Throws IndexOutOfBoundsException while the cursor is still -1.
     */
    public String curPage()
    {
        return pageTokenList.get(curpageNum);
    }
    
    /**
     * Returns the list itself, so changes by the caller are seen by later calls.
     */
    public List<Frame> getControls()
    {
        return controlsList;
    }
    
    /**
     * Set only by getFrameResources, next and last; null if the current page had no media element.
     */
    public String getTheAudio()
    {
        return theAudio;
    }
    
    /**
     * Holds the current page's action text, or null when it had no action element.
     */
    public String getTheActionId()
    {
        return theActionId;
    }
}

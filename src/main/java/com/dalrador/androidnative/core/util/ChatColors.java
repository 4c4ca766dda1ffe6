package com.dalrador.androidnative.core.util;

import com.dalrador.androidnative.core.Dalrador;
import com.dalrador.androidnative.core.R;

import java.util.HashMap;
import java.util.Random;

/**
 * Gives each id a color that stays fixed, cycling through three colors from a random start.
 */
public class ChatColors
{

    /**
     * Colors to draw from.
     */
    private final int[] mColors;

    /**
     * Ids existing as keys in the map. Color as the value.
     */
    private HashMap<Integer, Integer> mExistingIds;

    /**
     * currently selected color int
     */
    private int mCurrentColor;

    /**
     * currently selected location in mColors
     */
    private int mColorIndex;

    /**
     * Random class. Used to init mColorIndex.
     */
    private Random mRandom;


    public ChatColors()
    {
        super();

        mColors = new int[3];
        mColors[0] = Dalrador.getAppContext().getResources().getColor( R.color.success_300 );
        mColors[1] = Dalrador.getAppContext().getResources().getColor( R.color.link_300 );
        mColors[2] = Dalrador.getAppContext().getResources().getColor( R.color.warning_300 );

        this.mExistingIds = new HashMap<Integer, Integer>();
        this.mRandom = new Random();

        // The random start means the first id can get a different color in each instance.
        this.mColorIndex = mRandom.nextInt( mColors.length );
    }

    /**
     * Sends back the color(int) assigned to that id. If the id does not exist it will be added to
     * the map with the new color.
     *
     * @param  itemId  The id of the item(meant for a membership) of which to get the color.
     * @return The color to use for this {@code itemId}.
     */
    public int getColor( int itemId )
    {
        // The same id always gets the color it received first, for the life of this instance.
        if ( this.mExistingIds.containsKey( itemId ) )
        {
            return this.mExistingIds.get( itemId );
        }
        else
            {
                return getNext( itemId );
            }
    }

    /**
     * Grabs the next color assigned causing the {@code mColorIndex} to update.
     *
     * @param  itemId  The id of the item(meant for a membership) when a new color is to be selected.
     * @return The color to use for this {@code itemId}.
     */
    private int getNext( int itemId )
    {
        this.mCurrentColor = this.mColors[mColorIndex];

        //  Increment the index or set to beginning of the array:
        if ( this.mColorIndex == this.mColors.length - 1 )
        {
            this.mColorIndex = 0;
        }
        else
            {
                this.mColorIndex++;
            }
        //  Remember the color chosen for this id.
        this.mExistingIds.put( itemId, this.mCurrentColor );
        return this.mCurrentColor;
    }

}

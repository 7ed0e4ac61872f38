package com.lannorex.m.worldgeoquizz;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is the heart of the game and controls everything that happens in the game process
 */
public class City_GameMode extends Activity {

    //game life time
    private int life = 5;

    // game points
    private int points = 0;
    // lists of countries per continent
    private ArrayList<String> europaID = new ArrayList<>();
    private ArrayList<String> afrikaID= new ArrayList<>();
    private ArrayList<String> asienID= new ArrayList<>();
    private ArrayList<String> nAmerikaID= new ArrayList<>();
    private ArrayList<String> sAmerikaID= new ArrayList<>();
    private ArrayList<String> sOzeanienID= new ArrayList<>();

    //Variable for Controls Activity
    private Button Button1,Button2,Button3,Button4;
    private ImageView Map1,Map2;
    private String[] Iso2Liste;
    private Context ApplicationContext;
    private ImageView[] liveArray;
    private TextView textPunkte,textLand;

    //game variables
    private int gameMode;
    private String difficult,kontinent;
    private int richtigeAntwort;
    private int userAntwort;

    //Constructor of City_GameMode
    public City_GameMode(Button button1, Button button2, Button button3, Button button4, ImageView map1,
                         ImageView map2, String[] iso2Liste, Context applicationContext, int leben,
                         int punkte, ImageView[] liveButtonArray, TextView punkteText, TextView landnameText,
                         int spielmodus, String spielschwierigkeit, String kontinent, ArrayList<String> europa,
                         ArrayList<String> afrika, ArrayList<String> asien, ArrayList<String> nAmerika,
                         ArrayList<String> sAmerika, ArrayList<String> sOzeanien) {
        //Button initialisation
        this.Button1=button1;
        this.Button2=button2;
        this.Button3=button3;
        this.Button4=button4;

        //Map initialisation
        this.Map1=map1;
        this.Map2=map2;

        //List initialisation
        this.Iso2Liste=iso2Liste;

        //Context initialisation
        this.ApplicationContext=applicationContext;

        //Game parameter
        this.life=leben;
        this.points=punkte;

        //Live controller array
        this.liveArray=liveButtonArray;

        //Points controller TextView
        this.textPunkte=punkteText;
        // Shows the starting score right away, before the first question is drawn.
        this.textPunkte.setText(String.valueOf(punkte));

        //Land Name TextView
        this.textLand=landnameText;

        //Game mode
        this.gameMode=spielmodus;

        //Difficulty
        this.difficult=spielschwierigkeit;
        this.kontinent=kontinent;

        //List initialisation continent per country
        this.europaID=europa;
        this.afrikaID=afrika;
        this.asienID=asien;
        this.nAmerikaID=nAmerika;
        this.sAmerikaID=sAmerika;
        this.sOzeanienID=sOzeanien;

        // The lists are shuffled in place, so the caller's lists passed in are reordered as well.
        Collections.shuffle(afrikaID);
        Collections.shuffle(europaID);
        Collections.shuffle(asienID);
        Collections.shuffle(nAmerikaID);
        Collections.shuffle(sAmerikaID);
        Collections.shuffle(sOzeanienID);

        //Set the live icons
        setHeart();
    }

    /**
     * Initial setup of the next question
     */
    public void nextQuestion(){
        // This runs first so the highlight from the previous answer is cleared and the score text
        // catches up with the last answer.
        fixButtons();

        //get the 4 questions form getQuestions
        int[] qs=getQuestions();

        //choose the correct answer
        int richtig= new SecureRandom().nextInt(4);

        //start create function depends on the game mode
        switch(gameMode){
            case 0:
                // qs is passed in reverse, so q1 is qs[0] and fills Button1, and richtig 0 means
                // Button1 is correct.
                gameModeMap(richtig,qs[3],qs[2],qs[1],qs[0]);
                break;
            case 1:
                gameModeFlag(richtig,qs[3],qs[2],qs[1],qs[0]);
                break;
            case 2:
                gameModeCity(richtig,qs[3],qs[2],qs[1],qs[0]);
                break;
        }

        //save correct answer
        setRichtigeAntwort(richtig);
    }

    /**
     * Calculates the variables depending on the game difficulty
     * @return question array
     */
    private int[] getQuestions() {
        // All four start equal so the loop below always runs at least once.
        int q1 = 0;
        int q2 = 0;
        int q3 = 0;
        int q4 = 0;
        //loop to prevent the same question
        boolean ungleich = q1 == q2 || q1 == q3 || q1 == q4 || q2 == q3 || q2 == q4 || q3 == q4;
        int schutz = 0;
        // Draws are repeated until all four indices differ, but for at most 100 rounds. After that
        // the last draw is returned even if it still holds duplicates.
        while (ungleich && schutz < 100) {
            //random variables
            if (difficult.equals("easy")) {
                getIndex(getSameContinentItem(kontinent));
                q1 = getIndex(getSameContinentItem(kontinent));
                q2 = getIndex(getSameContinentItem(kontinent));
                q3 = getIndex(getSameContinentItem(kontinent));
                q4 = getIndex(getSameContinentItem(kontinent));
            }
            // "hard"
            else if (difficult.equals("hard")) {
                // In hard mode the three wrong answers come from the neighbours of the first
                // country.
                q1 = getIndex(getSameContinentItem(kontinent));
                int[] nachbars=getNeighbour(q1);
                    q2 = nachbars[0];
                    q3= nachbars[1];
                    q4= nachbars[2];
            }
            // "medium"
            else if (difficult.equals("medium")) {
                q1 = getIndex(getSameContinentItem(kontinent));
                // In medium mode the wrong answers share the continent of q1, read from its
                // "_Kontinent" string. This continent may differ from the selected one when that
                // is the all-continents entry.
                int kontinentID=ApplicationContext.getResources().getIdentifier("@string/" +Iso2Liste[q1]+"_Kontinent" , "string",ApplicationContext.getPackageName());
                String kontinent=ApplicationContext.getResources().getString(kontinentID);
                q2 = getIndex(getSameContinentItem(kontinent));
                q3 = getIndex(getSameContinentItem(kontinent));
                q4 = getIndex(getSameContinentItem(kontinent));
            }
            schutz++;
            ungleich = q1 == q2 || q1 == q3 || q1 == q4 || q2 == q3 || q2 == q4 || q3 == q4;
        }

        return new int[]{q1, q2, q3, q4};
    }

    /**
     * return to index of iso2 var
     * @param iso2 iso2 code
     * @return integer of spot
     */
    private int getIndex(String iso2){
        // If iso2 is not in Iso2Liste, the loop finishes without a match and the result is
        // Iso2Liste.length.
        int index=0;

        for(String iso2code:Iso2Liste){
            if (iso2.equals(iso2code)){
                break;
            }
            index++;
        }
        return index;
    }

    /**
     * Function to get the neighbors and the pick 3 of it
     * @param landIndex index of the prime country in Iso2Liste
     * @return int array of 3 value
     */
    private int[] getNeighbour(int landIndex) {
        // -1 marks a slot that has not been filled yet.
        int[] nachbars={-1,-1,-1};
        int nachbarID=ApplicationContext.getResources().getIdentifier("@string/" +Iso2Liste[landIndex]+"_Nachbar" , "string",ApplicationContext.getPackageName());
        String nachbar=ApplicationContext.getResources().getString(nachbarID);
        int kontinentID=ApplicationContext.getResources().getIdentifier("@string/" +Iso2Liste[landIndex]+"_Kontinent" , "string",ApplicationContext.getPackageName());
        // A country whose "_Nachbar" string is empty gets three random countries from its own
        // continent instead.
        if(nachbar.equals("")){
            nachbars[0]=getIndex(getSameContinentItem(ApplicationContext.getResources().getString(kontinentID)));
            nachbars[1]=getIndex(getSameContinentItem(ApplicationContext.getResources().getString(kontinentID)));
            nachbars[2]=getIndex(getSameContinentItem(ApplicationContext.getResources().getString(kontinentID)));
        }
        else{
            // Neighbours are stored as country names separated by ", ", and each name is matched
            // against the "_Land" string of every code.
            String[] nachbarArray=nachbar.split(", ");
            // Arrays.asList is backed by the array, so this shuffles nachbarArray itself, and a
            // different set of neighbours comes first each time.
            Collections.shuffle(Arrays.asList(nachbarArray));
            for(String nachbarName:nachbarArray){
                int i=0;
                for(String iso:Iso2Liste){
                    int LandID=ApplicationContext.getResources().getIdentifier("@string/" +iso+"_Land" , "string",ApplicationContext.getPackageName());
                    String LandName=ApplicationContext.getResources().getString(LandID);
                    if(nachbarName.equals(LandName)){
                        // Only the first three matches are kept; any further neighbours are
                        // ignored.
                        if(nachbars[0]==-1){
                            nachbars[0]=i;
                        }
                        else if(nachbars[1]==-1){
                            nachbars[1]=i;
                        }
                        else if(nachbars[2]==-1){
                            nachbars[2]=i;
                        }
                    }
                    i++;
                }
            }
        }
        // If fewer than three neighbours were matched, the empty slots are filled with countries
        // from the same continent.
        if(nachbars[0]==-1){
            nachbars[0]=getIndex(getSameContinentItem(ApplicationContext.getResources().getString(kontinentID)));
        }
        if(nachbars[1]==-1){
            nachbars[1]=getIndex(getSameContinentItem(ApplicationContext.getResources().getString(kontinentID)));
        }
        if(nachbars[2]==-1){
            nachbars[2]=getIndex(getSameContinentItem(ApplicationContext.getResources().getString(kontinentID)));
        }

        return nachbars;
    }

    /**
     * Function to get an iso2 code on a same or matching continent
     * @param kontinentShould wanted continent
     * @return iso2 code
     */
    private String getSameContinentItem(String kontinentShould){
        int arrayID=ApplicationContext.getResources().getIdentifier("kontinent_arrays", "array", ApplicationContext.getPackageName());
        SecureRandom rnd=new SecureRandom();
        String[] items=ApplicationContext.getResources().getStringArray(arrayID);
        int item;
        String kon=kontinentShould;
        String idRet=null;
        // items[0] acts as "any continent". A random other entry from 1 to length-1 is chosen
        // instead, and index 0 is redrawn until it is not picked.
        if(kontinentShould.equals(items[0])){
            item=rnd.nextInt(items.length);
            while (item==0){
                item=rnd.nextInt(items.length);
            }
            kon=items[item];
        }

        //use match to also find a continent inside combined continent names
        if(match(kon,items[1])){
            idRet=afrikaID.get(new SecureRandom().nextInt(afrikaID.size()));
        }
        else if(match(kon,items[2])){
            idRet=europaID.get(new SecureRandom().nextInt(europaID.size()));
        }
        else if(match(kon,items[3])){
            idRet=asienID.get(new SecureRandom().nextInt(asienID.size()));
        }
        else if(match(kon,items[4])){
            idRet=nAmerikaID.get(new SecureRandom().nextInt(nAmerikaID.size()));
        }
        else if(match(kon,items[5])){
            idRet=sAmerikaID.get(new SecureRandom().nextInt(sAmerikaID.size()));
        }
        else if(match(kon,items[6])){
            idRet=sOzeanienID.get(new SecureRandom().nextInt(sOzeanienID.size()));
        }
        else if(match(kon,items[7])){
            idRet=sOzeanienID.get(new SecureRandom().nextInt(sOzeanienID.size()));
        }
        // This is null when kon matches none of the entries.
        return idRet;
    }

    /**
     * Function to fill the button and images with the map for question type
     * @param richtig int value of the correct answer
     * @param q4 iso2 index of the 4th question
     * @param q3 iso2 index of the 3rd question
     * @param q2 iso2 index of the 2nd question
     * @param q1 iso2 index of the 1st question
     */
    private void gameModeMap(int richtig,int q4, int q3,int q2, int q1) {
        // Only the correct country's map is shown. All four buttons get country names, so the
        // image alone identifies the answer.
        if (richtig == 3) {
            Log.i("Test", Iso2Liste[q4] + "_map create");
            setImageView(Map1, ApplicationContext.getResources().getIdentifier("@drawable/" + Iso2Liste[q4] + "_map", "drawable", ApplicationContext.getPackageName()),0.8f,0.3f);
        } else if (richtig == 2) {
            Log.i("Test", Iso2Liste[q3] + "_map create");
            setImageView(Map1, ApplicationContext.getResources().getIdentifier("@drawable/" + Iso2Liste[q3] + "_map", "drawable", ApplicationContext.getPackageName()),0.8f,0.3f);
        } else if (richtig == 1) {
            Log.i("Test", Iso2Liste[q2] + "_map create");
            setImageView(Map1, ApplicationContext.getResources().getIdentifier("@drawable/" + Iso2Liste[q2] + "_map", "drawable", ApplicationContext.getPackageName()),0.8f,0.3f);
        } else if (richtig == 0) {
            Log.i("Test", Iso2Liste[q1] + "_map create");
            setImageView(Map1,ApplicationContext.getResources().getIdentifier("@drawable/" + Iso2Liste[q1] + "_map", "drawable", ApplicationContext.getPackageName()),0.8f,0.3f);
        }

        Button1.setText(ApplicationContext.getResources().getIdentifier("@string/" + Iso2Liste[q1] + "_Land", "string", ApplicationContext.getPackageName()));
        Button2.setText(ApplicationContext.getResources().getIdentifier("@string/" + Iso2Liste[q2] + "_Land", "string", ApplicationContext.getPackageName()));
        Button3.setText(ApplicationContext.getResources().getIdentifier("@string/" + Iso2Liste[q3] + "_Land", "string", ApplicationContext.getPackageName()));
        Button4.setText(ApplicationContext.getResources().getIdentifier("@string/" + Iso2Liste[q4] + "_Land", "string", ApplicationContext.getPackageName()));
    }

    /**
     * Function to fill the button and images with the flag for question type
     * @param richtig int value of the correct answer
     * @param q4 iso2 index of the 4th question
     * @param q3 iso2 index of the 3rd question
     * @param q2 iso2 index of the 2nd question
     * @param q1 iso2 index of the 1st question
     */
    private void gameModeFlag(int richtig,int q4, int q3,int q2, int q1) {
        if (richtig == 3) {
            Log.i("Test", Iso2Liste[q4] + "_flag create");
            setImageView(Map1,ApplicationContext.getResources().getIdentifier("@drawable/" + Iso2Liste[q4] + "_flag", "drawable", ApplicationContext.getPackageName()),0.6f,0.3f);
        } else if (richtig == 2) {
            Log.i("Test", Iso2Liste[q3] + "_flag create");
            setImageView(Map1, ApplicationContext.getResources().getIdentifier("@drawable/" + Iso2Liste[q3] + "_flag", "drawable", ApplicationContext.getPackageName()),0.6f,0.3f);
        } else if (richtig == 1) {
            Log.i("Test", Iso2Liste[q2] + "_flag create");
            setImageView(Map1,ApplicationContext.getResources().getIdentifier("@drawable/" + Iso2Liste[q2] + "_flag", "drawable", ApplicationContext.getPackageName()),0.6f,0.3f);
        } else if (richtig == 0) {
            Log.i("Test", Iso2Liste[q1] + "_flag create");
            setImageView(Map1,ApplicationContext.getResources().getIdentifier("@drawable/" + Iso2Liste[q1] + "_flag", "drawable", ApplicationContext.getPackageName()),0.6f,0.3f);
        }

        Button1.setText(ApplicationContext.getResources().getIdentifier("@string/" + Iso2Liste[q1] + "_Land", "string", ApplicationContext.getPackageName()));
        Button2.setText(ApplicationContext.getResources().getIdentifier("@string/" + Iso2Liste[q2] + "_Land", "string", ApplicationContext.getPackageName()));
        Button3.setText(ApplicationContext.getResources().getIdentifier("@string/" + Iso2Liste[q3] + "_Land", "string", ApplicationContext.getPackageName()));
        Button4.setText(ApplicationContext.getResources().getIdentifier("@string/" + Iso2Liste[q4] + "_Land", "string", ApplicationContext.getPackageName()));

    }

    /**
     * Function to fill the button and images with the flag, the map and the text
     * for question type "city"
     * @param richtig int value of the correct answer
     * @param q4 iso2 index of the 4th question
     * @param q3 iso2 index of the 3rd question
     * @param q2 iso2 index of the 2nd question
     * @param q1 iso2 index of the 1st question
     */
    private void gameModeCity(int richtig, int q4,int q3, int q2, int q1){
        if(richtig==3){
            Log.i("Test", Iso2Liste[q4]+"_flag _map create");
            // City mode shows the flag, the map and the country name of the correct country. The
            // buttons list capitals instead.
            setImageView(Map1,ApplicationContext.getResources().getIdentifier("@drawable/" +Iso2Liste[q4]+"_flag" , "drawable" , ApplicationContext.getPackageName()),0.2f,0.3f);
            setImageView(Map2,ApplicationContext.getResources().getIdentifier("@drawable/" +Iso2Liste[q4]+"_map" , "drawable" , ApplicationContext.getPackageName()),0.4f,0.3f);
            textLand.setText(ApplicationContext.getResources().getIdentifier("@string/" +Iso2Liste[q4]+"_Land" , "string" , ApplicationContext.getPackageName()));
        }
        else if(richtig==2){
            Log.i("Test", Iso2Liste[q3]+"_flag _map create");
            setImageView(Map1,ApplicationContext.getResources().getIdentifier("@drawable/" +Iso2Liste[q3]+"_flag" , "drawable" , ApplicationContext.getPackageName()),0.2f,0.3f);
            setImageView(Map2,ApplicationContext.getResources().getIdentifier("@drawable/" +Iso2Liste[q3]+"_map" , "drawable" , ApplicationContext.getPackageName()),0.4f,0.3f);
            textLand.setText(ApplicationContext.getResources().getIdentifier("@string/" +Iso2Liste[q3]+"_Land" , "string" , ApplicationContext.getPackageName()));
        }
        else if(richtig==1){
            Log.i("Test", Iso2Liste[q2]+"_flag _map create");
            setImageView(Map1,ApplicationContext.getResources().getIdentifier("@drawable/" +Iso2Liste[q2]+"_flag" , "drawable" , ApplicationContext.getPackageName()),0.2f,0.3f);
            setImageView(Map2,ApplicationContext.getResources().getIdentifier("@drawable/" +Iso2Liste[q2]+"_map" , "drawable" , ApplicationContext.getPackageName()),0.4f,0.3f);
            textLand.setText(ApplicationContext.getResources().getIdentifier("@string/" +Iso2Liste[q2]+"_Land" , "string" , ApplicationContext.getPackageName()));
        }
        else if(richtig==0){
            Log.i("Test", Iso2Liste[q1]+"_flag _map create");
            setImageView(Map1,ApplicationContext.getResources().getIdentifier("@drawable/" +Iso2Liste[q1]+"_flag" , "drawable" , ApplicationContext.getPackageName()),0.2f,0.3f);
            setImageView(Map2,ApplicationContext.getResources().getIdentifier("@drawable/" +Iso2Liste[q1]+"_map" , "drawable" , ApplicationContext.getPackageName()),0.4f,0.3f);
            textLand.setText(ApplicationContext.getResources().getIdentifier("@string/" +Iso2Liste[q1]+"_Land" , "string" , ApplicationContext.getPackageName()));
        }

        //set the capital names to the buttons
        Button1.setText(ApplicationContext.getResources().getIdentifier("@string/" +Iso2Liste[q1]+"_Hauptstadt" , "string",ApplicationContext.getPackageName()));
        Button2.setText(ApplicationContext.getResources().getIdentifier("@string/" +Iso2Liste[q2]+"_Hauptstadt" , "string",ApplicationContext.getPackageName()));
        Button3.setText(ApplicationContext.getResources().getIdentifier("@string/" +Iso2Liste[q3]+"_Hauptstadt" , "string",ApplicationContext.getPackageName()));
        Button4.setText(ApplicationContext.getResources().getIdentifier("@string/" +Iso2Liste[q4]+"_Hauptstadt" , "string",ApplicationContext.getPackageName()));
    }

    //reset the background of all buttons
    //for buttons
    private void fixButtons() {
        Button1.setBackgroundResource(R.drawable.buttongame);
        Button2.setBackgroundResource(R.drawable.buttongame);
        Button3.setBackgroundResource(R.drawable.buttongame);
        Button4.setBackgroundResource(R.drawable.buttongame);
        //for Points
        textPunkte.setText(String.valueOf(getPoints()));
    }

    /**
     * Function to fill ImageView with an Image
     * @param imageView View to fill
     * @param resID drawable resource id of the image
     * @param widthPercent percent of screen to scale with
     * @param heightPercent percent of screen to scale with
     */
    private void setImageView(ImageView imageView, int resID, float widthPercent, float heightPercent){
        imageView.setImageBitmap(decodeSampledBitmapFromResource(ApplicationContext.getResources(), resID, widthPercent, heightPercent,imageView));
    }



    public int getRichtigeAntwort() {
        return richtigeAntwort;
    }

    public void setRichtigeAntwort(int richtigeAntwort) {
        this.richtigeAntwort = richtigeAntwort;
    }

    public int getUserAntwort() {
        return userAntwort;
    }

    public void setUserAntwort(int userAntwort) {
        this.userAntwort = userAntwort;
        // A wrong answer costs one life and redraws the hearts at once. A right answer adds a
        // point, but the score text is only refreshed by the next fixButtons call. Life has no
        // lower bound here.
        if(userAntwort!=richtigeAntwort){
            setLife(getLife()-1);
            setHeart();
        }
        else{
            setPoints(getPoints()+1);
        }
    }

    //switch the hearts
    private void setHeart() {
        // The counter starts at 1, so hearts 1 to life are red and the rest grey. With life 3 and
        // five hearts, this gives three red and two grey.
        int i = 1;
            for (ImageView heart:liveArray) {
                if (i <= getLife()) {
                    heart.setImageResource(R.drawable.herz_r);
                } else {
                    heart.setImageResource(R.drawable.herz_g);
                }
                i++;
            }
    }

    /**
     * This is only meaningful after setUserAntwort has been called for the current question.
     */
    public boolean right(){
        return userAntwort==richtigeAntwort;
    }

    public int getLife() {
        return life;
    }

    public void setLife(int life) {
        this.life = life;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }


    /**
     * convert dp to px
     * @param dp value in dp
     * @return px value of dp
     */
    private int dpToPx(int dp) {
        float density = ApplicationContext.getResources()
                .getDisplayMetrics()
                .density;
        // For example, dp 100 at density 2.0 gives 200 px.
        return Math.round(dp * density);
    }

    /**
     * initiate a scaled bitmap from a resource with a defined width and height based on screen density
     * @param res resource base
     * @param resId resource id
     * @param width percent of the screen width
     * @param height percent of the screen height
     * @param image view whose layout size is set to the scaled size
     * @return bitmap
     */
    public Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                  float width, float height, ImageView image) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Original Size of IMage
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        float actualRatio=(float) imageWidth/imageHeight;

        // The screen size is already in pixels. For example, widthPixels 1080 times 0.8 gives 864.
        final float width_px=ApplicationContext.getResources().getDisplayMetrics().widthPixels * width;
        final float height_px=ApplicationContext.getResources().getDisplayMetrics().heightPixels * height;

        // keep the aspect ratio within the available width and height
        float dest_width = width_px;
        // Width is filled first and height follows from the ratio. For example, a ratio of 2.0 and
        // width 864 give height 432. If that exceeds the height limit, height is capped and width
        // is recomputed from it.
        float dest_height = width_px / actualRatio;
        if (dest_height>height_px){
            dest_height=height_px;
            dest_width=dest_height*actualRatio;
        }
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, (int) dest_width, (int) dest_height);


        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inScaled = false;
        options.inDither = false;
        options.inPreferredConfig=Bitmap.Config.ARGB_8888;
        // The view's layout size is set to the computed size. This cast needs the ImageView to sit
        // in a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();
        lp.width=(int) dest_width;
        lp.height=(int) dest_height;
        // The second pass decodes the pixels with the sample size computed above.
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * set the in sample size value based on options and dest width and height
     * @param options base options with information about image and display size
     * @param reqWidth desired width
     * @param reqHeight desired height
     * @return in sample size
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that already fits in both dimensions keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            // These are rounded ratios. For example, 1000x500 scaled to 300x200 gives
            // round(2.5)=3 and round(3.33)=3, so the sample size is 3. Taking the smaller ratio
            // keeps the decoded image at least close to the requested size in both dimensions.
            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);

            // use the smaller of both rounded ratios
            if (heightRatio < widthRatio)
                inSampleSize = heightRatio;
            else
                inSampleSize = widthRatio;
        }
        return inSampleSize;
    }

    public boolean match(String matchT, String regEx){
        // A null input never matches. regEx is compiled as a pattern, so special characters in it
        // are not literal.
        if(matchT!=null) {
            Pattern pattern = Pattern.compile(regEx);
            Matcher match = pattern.matcher(matchT);
            if (match.find()) {
                return true;
            }
        }
        return false;
    }
}

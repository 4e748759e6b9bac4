package com.jalnono.eccore.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.jalnono.eccore.R;
import com.jalnono.eccore.Translation;
import com.jalnono.eccore.Utils;
import com.jalnono.eccore.base.Styles;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.customviews.MenuItemImageView;
import com.jalnono.eccore.customviews.MenuRowLayout;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.ORMAttendee;
import com.jalnono.eccore.database.ORMChat;
import com.jalnono.eccore.database.ORMMenu;
import com.jalnono.eccore.database.ORMStatus;
import com.jalnono.eccore.database.ORMUser;
import com.google.firebase.database.Exclude;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Menu implements Serializable {


	public Menu() { }
    public Menu(ArrayList<Item> itemList) {
        super();
        this.itemList = itemList;
    }


    @Exclude
    ArrayList<Tabs> tabs;

    private boolean isViewVisible(View view, ScrollView scrollView) {
        Rect scrollBounds = new Rect();
        scrollView.getHitRect(scrollBounds);
        Rect rectChild = new Rect();
        view.getHitRect(rectChild);
        return view.getLocalVisibleRect(scrollBounds);
    }

    @SerializedName("config")
    Config config;



    @SerializedName("items")
    ArrayList<Item> itemList;

    public Config getConfig() {
        return config;
    }

    /**
     * @return The itemList
     */
    public ArrayList<Item> getItemList() {
        return itemList;
    }


    public MenuRowLayout getMenuLayout(final Context context, View.OnClickListener listener, final ScrollView scrollView, String appId, final ImageView backgroundImage, final ImageView imageViewMore,  ImageView mainImageView, RelativeLayout root) {
       final ArrayList<View> views = new ArrayList<>();
        HashMap<String, Drawable> hashMap = new HashMap<>();

        Rect scrollBounds = new Rect();
        scrollView.getHitRect(scrollBounds);

        try {
            hashMap.put("ic_attendees", context.getResources().getDrawable(R.drawable.ic_atendees));
            hashMap.put("ic_chats", context.getResources().getDrawable(R.drawable.ic_chat));
            hashMap.put("ic_twitter_feeds", context.getResources().getDrawable(R.drawable.ic_tweetfeed));
            hashMap.put("ic_my_favourites", context.getResources().getDrawable(R.drawable.ic_favourites));
            hashMap.put("ic_feeds", context.getResources().getDrawable(R.drawable.ic_feed));
            hashMap.put("ic_floor_map", context.getResources().getDrawable(R.drawable.ic_floorplan));
            hashMap.put("ic_my_profile", context.getResources().getDrawable(R.drawable.ic_profile));
            hashMap.put("ic_speakers", context.getResources().getDrawable(R.drawable.ic_speakers));
            hashMap.put("ic_sponsors", context.getResources().getDrawable(R.drawable.ic_sponsors));
            hashMap.put("ic_login", context.getResources().getDrawable(R.drawable.ic_login));
            hashMap.put("ic_logout", context.getResources().getDrawable(R.drawable.ic_logout));
            hashMap.put("ic_my_schedule", context.getResources().getDrawable(R.drawable.ic_myagenda));
            hashMap.put("ic_other", context.getResources().getDrawable(R.drawable.ic_info));
            hashMap.put("ic_exhibitors", context.getResources().getDrawable(R.drawable.ic_exhibitors));
            hashMap.put("ic_qr", context.getResources().getDrawable(R.drawable.ic_qr));
            hashMap.put("ic_qa", context.getResources().getDrawable(R.drawable.ic_qa));
            hashMap.put("ic_one_to_one", context.getResources().getDrawable(R.drawable.ic_onetwoone));
            hashMap.put("ic_postsurvey", context.getResources().getDrawable(R.drawable.ic_postsurvey));
            hashMap.put("ic_leads", context.getResources().getDrawable(R.drawable.ic_leads));
            hashMap.put("ic_agenda", context.getResources().getDrawable(R.drawable.ic_schedule));
            hashMap.put("ic_events", context.getResources().getDrawable(R.drawable.ic_events));


            hashMap.put("ic_bus", context.getResources().getDrawable(R.drawable.ic_bus));
            hashMap.put("ic_airplane", context.getResources().getDrawable(R.drawable.ic_departures));
            hashMap.put("ic_building", context.getResources().getDrawable(R.drawable.ic_building));
            hashMap.put("ic_weather", context.getResources().getDrawable(R.drawable.ic_weather));
            hashMap.put("ic_faro", context.getResources().getDrawable(R.drawable.ic_faro));
            hashMap.put("ic_web", context.getResources().getDrawable(R.drawable.ic_web));
            hashMap.put("ic_running", context.getResources().getDrawable(R.drawable.ic_running));


        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }



        if (Build.VERSION.SDK_INT <= 23) {



            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                @Override
                public void onScrollChanged() {

                    if (views.size() > 0) {
                        int lastIndex = views.size() - 1;
                        if ((lastIndex > 0) && views.size() > 0 && scrollView != null) {
                            boolean partiallyvisible, visible;
                            Rect scrollBounds = new Rect();
                            scrollView.getHitRect(scrollBounds);


                            visible = views.get(0).getLocalVisibleRect(scrollBounds);
                            partiallyvisible = views.get(lastIndex).getLocalVisibleRect(scrollBounds);


                            if (!partiallyvisible) {
                                imageViewMore.setVisibility(View.VISIBLE);
                                Drawable img = context.getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp);
                                imageViewMore.setImageDrawable(Styles.getInstance().getDrawableSetColor(img, config.getTintColor()));
                            } else if (partiallyvisible && !visible) {
                                Drawable img = context.getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp);
                                imageViewMore.setImageDrawable(Styles.getInstance().getDrawableSetColor(img, config.getTintColor()));
                                imageViewMore.setVisibility(View.VISIBLE);
                            } else {
                                imageViewMore.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                }
            });


        } else {

            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    Rect scrollBounds = new Rect();
                    scrollView.getHitRect(scrollBounds);


                    if (views.size() > 1) {

                        int lastIndex = views.size() - 1;

                        if ((lastIndex > 0) &&  views.size() > 0 && scrollView != null) {
                            boolean partiallyvisible, visible;
                            Rect rect = new Rect();
                            scrollView.getHitRect(rect);


                            visible = views.get(0).getLocalVisibleRect(rect);
                            partiallyvisible = views.get(lastIndex).getLocalVisibleRect(rect);

                            if (partiallyvisible == false) {
                                imageViewMore.setVisibility(View.VISIBLE);
                                Drawable img = context.getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp);
                                imageViewMore.setImageDrawable(Styles.getInstance().getDrawableSetColor(img, config.getTintColor()));
                            } else if (partiallyvisible && !visible) {
                                Drawable img = context.getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp);
                                imageViewMore.setImageDrawable(Styles.getInstance().getDrawableSetColor(img, config.getTintColor()));
                                imageViewMore.setVisibility(View.VISIBLE);
                            } else {
                                imageViewMore.setVisibility(View.INVISIBLE);
                            }

                        }

                    }

                }
            });


        }



        if (!"".equals("")) {
            if (ORMMenu.getInstance(context).getMenu(appId).getConfig() != null && ORMMenu.getInstance(context).getMenu(appId).getConfig().getBackgorundColor() != null) {
                String colorB = ORMMenu.getInstance(context).getMenu(appId).getConfig().getBackgorundColor();
                if (colorB != null && !colorB.equals("")) {
                    root.setBackgroundColor(Color.parseColor(colorB));
                }
            }
        }


		/* Screen Parameters in PX */
        int heightInDP, widthInDP, btn_width, first_btn_width;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        heightInDP =  Utils.convertPxToDp(context, metrics.heightPixels);
        widthInDP = Utils.convertPxToDp(context, metrics.widthPixels);

        int btn_height;
        btn_height = Utils.convertPxToDp(context, 25);

        btn_width = metrics.widthPixels / 3;
        first_btn_width = metrics.widthPixels/3;

        MenuRowLayout mainMenuLayout = new MenuRowLayout(context);
        mainMenuLayout.setMinimumWidth(metrics.widthPixels);


        ArrayList<Row> rowList = new ArrayList<>();
        ArrayList<Item> formatedItemList = new ArrayList<>();

        Menu menu = ORMMenu.getInstance(context).getMenu(appId);

        if (menu == null || menu.getItemList() == null || this.config == null) {
            System.out.println("-- -- MENU NULL");
            return mainMenuLayout;
        }



        formatedItemList.addAll(menu.getItemList());

        ArrayList<Item> rowItemList = new ArrayList<>();
        Row currentRow = new Row("", rowItemList);




        Item itemBackToMain = new Item(this.getConfig().getBackgorundColor(), this.getConfig().getHeaderImage(),"", "", "30","main", "", false, 100, this.getConfig().getTintColor());

        Drawable marker = context.getResources().getDrawable(R.drawable.ic_main);
        int imageWidth = marker.getIntrinsicWidth();
        int imageHeight = marker.getIntrinsicHeight();
        int desiredWidth = metrics.widthPixels;
        int desiredHeight = desiredWidth * imageHeight / imageWidth;
        mainImageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, desiredHeight));

        if (!menu.getConfig().getBackgorundColor().equals("")){

            mainImageView.setBackgroundColor(Color.parseColor(getConfig().getBackgorundColor()));

        }

        if (!itemBackToMain.getBackgorundColor().equals("")) {

            final String url = itemBackToMain.getBackgorundColor();
            Glide.with(context)
                    .load(url)
                    .centerCrop()
                    .into(mainImageView);

        } else {
            mainImageView.setBackgroundColor(Color.TRANSPARENT);
        }


        //build in rows of 3
        int index = 3;
        for (Item item : formatedItemList) {
            int mod = index % 3;
            if (mod == 0) {
                rowItemList =  new ArrayList<Item>();
                currentRow = new Row("", rowItemList);
                rowItemList.add(item);
                rowList.add(currentRow);
            } else if (mod != 0) {
                rowItemList.add(item);
            }
            index++;
        }

        mainMenuLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainMenuLayout.setLayoutParams(params2);

        if (getConfig().getBackgorundColor() != null) {

            if (!getConfig().getBackgorundColor().equals("")) {

                mainMenuLayout.setBackgroundColor(Color.parseColor(getConfig().getBackgorundColor()));
                scrollView.setBackgroundColor(Color.parseColor(getConfig().getBackgorundColor()));
                backgroundImage.setColorFilter(Color.parseColor(getConfig().getBackgorundColor()));
            }
        }



        if (getConfig().getBackgroundImage() != null) {
            if (!getConfig().getBackgroundImage().equals("")) {
                Picasso.with(context).load(getConfig().getBackgroundImage()).into(backgroundImage);
                mainMenuLayout.setBackgroundColor(Color.TRANSPARENT);

                scrollView.setBackgroundColor(Color.TRANSPARENT);
                backgroundImage.setColorFilter(Color.TRANSPARENT);
            }
        }

        //for each row
        int j = 0;

        for (Row row : rowList) {
            MenuRowLayout rowLayout = new MenuRowLayout(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, desiredHeight);

            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setLayoutParams(params);
            rowLayout.setWeightSum(100f);
            rowLayout.setBackgroundColor(Color.TRANSPARENT);


            for (Item item : row.getItemlist(true)) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.item_menu_view, null);
                MenuItemImageView imageView = (MenuItemImageView) view.findViewById(R.id.menu_btn);
                TextView textView = (TextView) view.findViewById(R.id.menu_txt);
                CustomImageView icAlert = (CustomImageView) view.findViewById(R.id.ic_alert);
                icAlert.setVisibility(View.GONE);
                View forSize = view.findViewById(R.id.start_context);
                View forSize2 = view.findViewById(R.id.end_context);
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
                progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(item.getTitleColor()), PorterDuff.Mode.SRC_IN);

                if (j == 0) {
                    views.add(forSize);
                } else {
                    views.add(forSize2);
                }

                j++;

                int itemWidth;
                if (item.getAction().equals("main")) {
                    itemWidth = metrics.widthPixels;
                    Drawable mainMarker = context.getResources().getDrawable(R.drawable.ic_main);
                    desiredHeight = metrics.widthPixels * mainMarker.getIntrinsicHeight() / mainMarker.getIntrinsicWidth();
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, desiredHeight));
                    textView.setVisibility(View.GONE);
                    if (!item.getBackgorundColor().equals("")) {
                        String url = item.getBackgorundColor();
                        Picasso.with(context).load(url).into(imageView);

                    } else {
                        imageView.setBackgroundColor(Color.TRANSPARENT);
                    }
                } else {
                    itemWidth = btn_width;
                }




                LinearLayout.LayoutParams lparamsb = new LinearLayout.LayoutParams(itemWidth, desiredHeight);
                lparamsb.setMargins(0, 0, 0, 0);
                view.setLayoutParams(lparamsb);
                if (!item.getIcon().equals("")) {
                    String url = item.getIcon();
                    Picasso.with(context).load(url).into(imageView);
                }

                int color = 0;
                if (item.getTitleColor() != null) {
                    if (!item.getTitleColor().equals("")) {
                        color = Color.parseColor(item.getTitleColor());
                    }
                }

                textView.setTextColor(color);
                textView.setText(Translation.getMenuString(item.getAction(), context, item.getTitle()));



                view.setTag(R.id.tag_private, item.isPrivate());
                view.setOnClickListener(listener);

                if (item.getAction().equals("none")) {
                    imageView.setBackground(null);
                } else if (item.getAction().equals("attendees")) {
                    imageView.setItemImageDrawable(context, item, hashMap, progressBar);
                    view.setId(R.id.btn_menu_attendees);
                } else if (item.getAction().equals("speakers")) {
                    imageView.setItemImageDrawable(context, item, hashMap, progressBar);
                    view.setId(R.id.btn_menu_ponents);
                } else if (item.getAction().equals("sponsors")) {
                    imageView.setItemImageDrawable(context, item, hashMap, progressBar);
                    view.setId(R.id.btn_menu_sponsors);
                } else if (item.getAction().equals("qr")) {
                    imageView.setItemImageDrawable(context, item, hashMap, progressBar);
                    view.setId(R.id.btn_menu_qr);
                } else if (item.getAction().equals("agenda")) {
                    imageView.setItemImageDrawable(context, item, hashMap, progressBar);
                    view.setId(R.id.btn_menu_schedule);
                } else if (item.getAction().equals("my_profile")) {
                    imageView.setItemImageDrawable(context, item, hashMap,progressBar);
                    view.setId(R.id.btn_menu_myprofile);
                } else if (item.getAction().equals("my_schedule")) {
                    imageView.setItemImageDrawable(context, item, hashMap, progressBar);
                    view.setId(R.id.btn_menu_myschedule);
                } else if (item.getAction().equals("events")) {
                    imageView.setItemImageDrawable(context, item, hashMap, progressBar);
                    view.setId(R.id.btn_menu_events);
                } else if (item.getAction().equals("tabs")) {

                    imageView.setItemImageDrawable(context, item, hashMap, progressBar);
                    view.setId(R.id.btn_menu_tabs);
                    textView.setText(item.getTitle());
                    view.setTag(R.id.tag_web, item.getObject());

                } else if (item.getAction().equals("my_favourites")) {
                    imageView.setItemImageDrawable(context, item, hashMap, progressBar);
                    view.setId(R.id.btn_menu_myfavorites);
                } else if (item.getAction().equals("floor_map") || item.getAction().equals("floor_plan")) {
                    imageView.setItemImageDrawable(context, item, hashMap,progressBar);
                    view.setId(R.id.btn_menu_maps);
                } else if (item.getAction().equals("feeds")) {
                    imageView.setItemImageDrawable(context, item, hashMap,progressBar);
                    view.setId(R.id.btn_menu_feed);
                    if (ORMStatus.getInstance(context).isAnyFeedNotRead(appId)) {
                        Drawable img = context.getResources().getDrawable(R.drawable.ic_icon_alert_menu);
                        icAlert.setImageDrawable(Styles.getInstance().getDrawableSetColor(img, item.getTitleColor()));
                        icAlert.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setItemImageDrawable(context, item, hashMap, progressBar);
                    }

                } else if (item.getAction().equals("exhibitors")) {
                    imageView.setItemImageDrawable(context, item, hashMap,progressBar);
                    view.setId(R.id.btn_menu_exhibitors);
                } else if (item.getAction().equals("embed_web")) {
                    imageView.setItemImageDrawable(context, item, hashMap,progressBar);
                    view.setId(R.id.btn_menu_web);
                    view.setTag(R.id.tag_web, item.getObject());
                } else if (item.getAction().equals("web")) {
                    if(item.getTitle().equals("Q&A")){
                        view.setId(R.id.btn_menu_qa);
                    }else{
                        view.setId(R.id.btn_menu_extweb);
                    }

                    imageView.setItemImageDrawable(context, item, hashMap,progressBar);
                    view.setTag(R.id.tag_web, item.getObject());
                } else if (item.getAction().equals("qa")) {
                    imageView.setItemImageDrawable(context, item, hashMap,progressBar);
                    view.setId(R.id.btn_menu_qa);
                    view.setTag(R.id.tag_web, item.getObject());
                } else if (item.getAction().equals("121")) {
                    imageView.setItemImageDrawable(context, item, hashMap,progressBar);
                    view.setId(R.id.btn_menu_onetwoone);
                    view.setTag(R.id.tag_web, item.getObject());
                } else if (item.getAction().equals("post_survey")) {
                    imageView.setItemImageDrawable(context, item, hashMap,progressBar);
                    view.setId(R.id.btn_menu_postsurvey);
                    view.setTag(R.id.tag_web, item.getObject());
                }

                if (item.getAction().equals("chats")) {
                    imageView.setItemImageDrawable(context, item, hashMap,progressBar);
                    User user = ORMUser.getInstance(context).getUser();
                    boolean isAttendee = false;
                    if (user != null) {
                        Boolean attendeeState = ORMAttendee.getInstance(context).isUserAttendee(user.getId(),appId);
                        if(Boolean.TRUE.equals(attendeeState)){
                            isAttendee = true;
                        }
                    }
                    if (ORMChat.getInstance(context).isAnyChatNotRead(appId) && isAttendee) {
                        Drawable img = context.getResources().getDrawable(R.drawable.ic_icon_alert_menu);
                        icAlert.setImageDrawable(Styles.getInstance().getDrawableSetColor(img, item.getTitleColor()));
                        icAlert.setVisibility(View.VISIBLE);
                    }
                    view.setId(R.id.btn_menu_chat);
                }

                if (item.getAction().equals("leads")) {
                    imageView.setItemImageDrawable(context, item, hashMap,progressBar);
                    view.setId(R.id.btn_menu_leads);
                }

                if (item.getAction().equals("twitter_feeds")) {
                    imageView.setItemImageDrawable(context, item, hashMap,progressBar);
                    view.setId(R.id.btn_menu_twitter);
                    view.setTag(R.id.tag_web, item.getObject());
                } else if (item.getAction().equals("login")) {
                    imageView.setItemImageDrawable(context, item, hashMap,progressBar);
                    view.setTag(R.id.tag_web, item.getObject());
                    view.setId(R.id.btn_menu_login);

                    DatabaseHandler db = new DatabaseHandler(context);

                    if(db.getUser() != null){
                        textView.setText(context.getResources().getString(R.string.ACTION_LOGOUT));
                        if(!item.getIcon().contains("http")) {
                            Drawable img = context.getResources().getDrawable(R.drawable.ic_logout);
                            imageView.setImageDrawable(Styles.getInstance().getDrawableSetColor(img, item.getTitleColor()));
                        }
                    }

                }

                int colorRow = Color.TRANSPARENT;


                view.setBackgroundColor(colorRow);


                rowLayout.addView(view);


                scrollView.post(new Runnable() {
                    public void run() {

                        int lastIndex = views.size() - 1;

                        boolean partiallyvisible = isViewVisible(views.get(lastIndex), scrollView);
                        boolean visible =  isViewVisible(views.get(0), scrollView);

                        Rect scrollBounds = new Rect();
                        scrollView.getHitRect(scrollBounds);

                        if (!partiallyvisible) {
                            imageViewMore.setVisibility(View.VISIBLE);
                            Drawable img = context.getResources().getDrawable(R.drawable.ic_arrow_drop_down_black_24dp);
                            imageViewMore.setImageDrawable(Styles.getInstance().getDrawableSetColor(img, config.getTintColor()));
                        } else if (partiallyvisible && !visible) {
                            Drawable img = context.getResources().getDrawable(R.drawable.ic_arrow_drop_up_black_24dp);
                            imageViewMore.setImageDrawable(Styles.getInstance().getDrawableSetColor(img, config.getTintColor()));
                            imageViewMore.setVisibility(View.VISIBLE);
                        } else {
                            imageViewMore.setVisibility(View.INVISIBLE);
                        }


                    }
                });
            }
            mainMenuLayout.addView(rowLayout);
        }

        return mainMenuLayout;
    }


    public void setConfig(Config config) {
        this.config = config;
    }

    public void setItemList(ArrayList<Item> itemList) {
        this.itemList = itemList;
    }


}

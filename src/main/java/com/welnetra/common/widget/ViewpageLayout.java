/*
 * Hosts four video players inflated into this layout and drives one player per camera, matched by
 * list index. setCamera must come first, because it stores the list that the other methods loop
 * over and reveals a player for each entry. setLink then sets each player up as a muted, unzoomed
 * live view of its camera, and stopAll stops them.
 */
package com.welnetra.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norbenia.projectframe.holder.CommonViewHolder;
import com.norbenia.projectframe.util.LogUtil;
import com.welnetra.common.R;
import com.welnetra.common.device.CameraInfo;
import com.welnetra.common.device.DeviceType;
import com.welnetra.common.widget.avlib.player.PureVideoPlayer;
import com.welnetra.common.widget.avlib.player.VideoSource;

import java.util.ArrayList;
import java.util.List;

/**
 * viewpage 内部子布局
 */


public class ViewpageLayout extends LinearLayout {
    private Context context;
    private List<CameraInfo> cameras;
    private CommonViewHolder viewHolder;
    List<PureVideoPlayer> players = new ArrayList<>();
    //内部添加4个播放器
    public ViewpageLayout(Context context) {
        super(context);
        this.context = context;
        initPlayers();
    }

    public ViewpageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPlayers();
    }

    public ViewpageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPlayers();
    }

    //初始化播放器
    private void initPlayers() {

        // Inflates the grid into this layout; players are kept in id order 0 to 3, which is the
        // camera index order.
        viewHolder = CommonViewHolder.createFromInflater(context,R.layout.devideos_info_grid_item,this);
        LogUtil.debug("height:"+viewHolder.getView(R.id.device_player_0).getWidth()+"  "+viewHolder.getView(R.id.device_player_0).getHeight());
        players.add(viewHolder.getView(R.id.device_player_0));
        players.add(viewHolder.getView(R.id.device_player_1));
        players.add(viewHolder.getView(R.id.device_player_2));
        players.add(viewHolder.getView(R.id.device_player_3));

    }

    //设置摄像头列表
    public  void  setCamera(List<CameraInfo> cameras){
        this.cameras = cameras;
        //显示摄像头播放器个数
        for (int i=0; i < this.cameras.size(); i++)
            players.get(i).setVisibility(VISIBLE);
    }

    //设置直连状态
    public void setLink(boolean isLink){
        int size = cameras.size();
        for (int i=0; i < size; i++) {
            CameraInfo camera = cameras.get(i);
            // S1 cameras are skipped, so their players keep their earlier state.
            if (!DeviceType.S1.equals(camera.getDeviceType())) {
                players.get(i).setCamera(camera);
                players.get(i).stop();
                players.get(i).showDefaultImage();
                players.get(i).setPlayType(VideoSource.LIVE);
                players.get(i).setMute(true);
                players.get(i).setZoom(false);
                // Camera state "0" shows the offline help on the player instead of starting the
                // link.
                if("0".equals(camera.getCameraState())){
                    players.get(i).showErrorLayout(context.getString(R.string.camera_offline_help), false);
                }else{
                    players.get(i).setLink(isLink);
                }
            }
        }
    }

    //停止监控
    public void stopAll() {
        int size = cameras.size();
        for (int i=0; i < size; i++) {
            // Only players that have a camera index are stopped.
            players.get(i).onStop();
        }
    }
}

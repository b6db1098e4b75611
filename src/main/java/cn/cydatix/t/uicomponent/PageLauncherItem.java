package cn.cydatix.t.uicomponent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.daydayblog.EverydayBlogActivity;
import cn.cydatix.t.messageaoi.MessageAoiCommon;
import cn.cydatix.t.mircrofiles.MicroFileActivity;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.TitleNotify;
import cn.cydatix.t.tool.imgtool.ImageHandler;
import cn.cydatix.t.ui.CMCCTabActivity;
import cn.cydatix.t.ui.MakeCoverActivity;
import cn.cydatix.t.ui.ModulesContentActivity;
import cn.cydatix.t.ui.NewLoginActivity;
import cn.cydatix.t.ui.TopicDetailActivity;

import java.io.Serializable;

/**
 * 首页组件Item
 */
public final class PageLauncherItem {
    /**
     * Extras key under which mParam is handed to every page opened from this item.
     */
    public static final String PARAM_KEY = "interfaceobj";
    // 组建类型
    public static final int LAUNCHER_TYPE_NATIVE_PAGE = 0;
    public static final int LAUNCHER_TYPE_URL = 1;
    public static final int LAUNCHER_TYPE_INTERNAL_URL = 2;
    public static final int LAUNCHER_TYPE_APP = 3;

    public int mLauncherType = LAUNCHER_TYPE_NATIVE_PAGE;
    // 点击计数
    public int mClickCount = 0;
    // 是否可拖拽
    public boolean mCanDrop = true;
    public int modle = 0;
    public String mAppPackageName;
    public String mDesc = "";
    public String mListId;
    // 是否可删除
    public boolean mIsLongClicking = false;
    // 中文名， 跳转类名
    public String interfaceName;
    public int gridHeight;
    public Serializable mParam;
    public String mNativePageNameString;
    private Context mContext;
    /**
     * 图标url地址
     */
    public String iconUrl;
    /**
     * 本地图标资源id
     */
    public Integer icon;
    /**
     * 地址
     */
    public String mUrl;

    public PageLauncherItem() {

    }

    public PageLauncherItem(String url, Integer id) {
        this.iconUrl = url;
        this.icon = id;
    }

    /**
     * Picks the corner mark: 0 = none, 1 = CMCC mark, 2 = Sina mark. Module 0 and the listed
     * native pages always get 0. Otherwise an interfaceName not starting with "Widget." is marked
     * by module, and a null interfaceName gets 0.
     */
    private int getLogoMoudleType() {
        int type = 0;
        if (modle == 0) {
            type = 0;
        } else if (mNativePageNameString.equals("cn.cydatix.t.weibolive.WeiZhiBoHomeActivity")) {
            type = 0;
        } else if (mNativePageNameString.equals("cn.cydatix.t.ui.CMCCTabActivity")) {
            type = 0;
        } else if (mNativePageNameString.equals("cn.cydatix.t.ui.PrivateMessage")) {
            type = 0;
        } else if (mNativePageNameString.equals("cn.cydatix.t.mircrofiles.MicroFileActivity")) {
            type = 0;
        } else if (mNativePageNameString.equals("cn.cydatix.t.ui.ModulesContentActivity")) {
            type = 0;
        } else if (mNativePageNameString.equals("cn.cydatix.t.ui.MakeCoverActivity")) {
            type = 0;
        } else if (mNativePageNameString.equals("cn.cydatix.t.daydayblog.EverydayBlogActivity")) {
            type = 0;
        } else if (interfaceName != null && !interfaceName.startsWith("Widget.")) {
            if (modle == cn.cydatix.t.domain.Module.Sina) {
                type = 2;
            } else {
                type = 1;
            }
        }
        return type;
    }

    /**
     * 获取显示View
     * 
     */
    public void getView(ViewHolder holder, Context context) {
        // The tag lets one listener shared by all items tell which item's drop button was tapped.
        holder.mDropBtn.setTag(this);
        holder.mDropBtn.setOnClickListener(clickListener);
        if (mIsLongClicking) {
            holder.mDropBtn.setVisibility(View.VISIBLE);
        } else {
            holder.mDropBtn.setVisibility(View.GONE);
        }

        holder.mDesc.setText(mDesc);
        // 首页图标的加载
        holder.mIcon.setImageResource(R.drawable.new_first_default);
        // Both 0 and -1 mean "no local resource", so the URL is tried instead. The context must be
        // an Activity for the URL load.
        if (icon != null && icon != 0 && icon != -1) {
            holder.mIcon.setImageResource(icon.intValue());
        } else if (iconUrl != null) {
            ImageHandler.getInstance().setImageSource((Activity) context, holder.mIcon, iconUrl,
                    R.drawable.new_first_img_loading);
        }

        // Hidden first so a reused holder drops any old badge. A count of 1 to 99 shows the
        // number, for example 42 shows "42"; 100 or more shows "..."; 0 or less stays hidden. The
        // Sina and CMCC badges also need their HasNewMsg flag set.
        holder.mNewNotify.setVisibility(View.GONE);
        if (mNativePageNameString.equals("cn.cydatix.t.ui.CMCCTabActivity")
                && modle == cn.cydatix.t.domain.Module.Sina) {
            if (TitleNotify.sinaHasNewMsg) {
                if (TitleNotify.sinaNewMesCount < 100 && TitleNotify.sinaNewMesCount > 0) {
                    holder.mNewNotify.setVisibility(View.VISIBLE);
                    holder.mNewNotify.setText(String.valueOf(TitleNotify.sinaNewMesCount));
                } else if (TitleNotify.sinaNewMesCount >= 100) {
                    holder.mNewNotify.setVisibility(View.VISIBLE);
                    holder.mNewNotify.setText("...");
                }
            }
        } else if (mNativePageNameString.equals("cn.cydatix.t.ui.CMCCTabActivity")
                && modle == cn.cydatix.t.domain.Module.Weibo) {
            if (TitleNotify.cmccHasNewMsg) {
                if (TitleNotify.cmccNewMesCount < 100 && TitleNotify.cmccNewMesCount > 0) {
                    holder.mNewNotify.setVisibility(View.VISIBLE);
                    holder.mNewNotify.setText(String.valueOf(TitleNotify.cmccNewMesCount));
                } else if (TitleNotify.cmccNewMesCount >= 100) {
                    holder.mNewNotify.setVisibility(View.VISIBLE);
                    holder.mNewNotify.setText("...");
                }
            }
        } else if (mNativePageNameString.equals("cn.cydatix.t.mircrofiles.MicroFileActivity")) {
            if (TitleNotify.MicroFilesNewCount > 0) {
                if (TitleNotify.MicroFilesNewCount < 100) {
                    holder.mNewNotify.setVisibility(View.VISIBLE);
                    holder.mNewNotify.setText(String.valueOf(TitleNotify.MicroFilesNewCount));
                } else if (TitleNotify.MicroFilesNewCount >= 100) {
                    holder.mNewNotify.setVisibility(View.VISIBLE);
                    holder.mNewNotify.setText("...");
                }
            }

        } else if (mNativePageNameString.equals("cn.cydatix.t.ui.MakeCoverActivity")) {
            if (TitleNotify.MakeCoverNewCount > 0) {
                if (TitleNotify.MakeCoverNewCount < 100) {
                    holder.mNewNotify.setVisibility(View.VISIBLE);
                    holder.mNewNotify.setText(String.valueOf(TitleNotify.MakeCoverNewCount));
                } else if (TitleNotify.MakeCoverNewCount >= 100) {
                    holder.mNewNotify.setVisibility(View.VISIBLE);
                    holder.mNewNotify.setText("...");
                }
            }
        }
        // Type 0 clears the mark explicitly so a reused view does not keep another item's mark.
        int typeLogo = getLogoMoudleType();
        if (typeLogo == 0) {
            holder.markIcon.setImageDrawable(null);
        } else if (typeLogo == 1) {
            holder.markIcon.setImageResource(R.drawable.new_first_cmcc_icon);
        } else if (typeLogo == 2) {
            holder.markIcon.setImageResource(R.drawable.new_first_sina_icon);
        }
    }

    /**
     * Caches the item's child views; genHolder must run before getView uses the holder.
     */
    public static final class ViewHolder {
        private TextView mNewNotify;
        public TextView mDesc;
        public ImageView mIcon;
        public ImageView markIcon;
        public ImageView mDropBtn;
 
        public void genHolder(View v) {
            mNewNotify = (TextView)v.findViewById(R.id.page_launcher_item_new_nofity);
            mDesc = (TextView)v.findViewById(R.id.page_launcher_item_desc);
            mIcon = (ImageView)v.findViewById(R.id.page_launcher_item_icon);
            mDropBtn = (ImageView)v.findViewById(R.id.page_launcher_item_dropbtn);
            markIcon = (ImageView)v.findViewById(R.id.markIcon);
        }
    }

    /**
     * 执行对应内容
     * 
     * @param context
     */
    public void launch(Context context) {
        switch (mLauncherType) {
            case LAUNCHER_TYPE_NATIVE_PAGE:
                Intent intent = new Intent();

                // Both modules open the same tab activity, and FromNewFirstIsSina tells it which
                // one. The user counts as logged in only if both name and password are non-null.
                // Otherwise the login page opens with toHometimeline set.
                if (mNativePageNameString.equals("cn.cydatix.t.ui.CMCCTabActivity")) {
                    if (modle == cn.cydatix.t.domain.Module.Sina) {
                        if (PreferenceUtil.getSinaUserName() != null
                                && PreferenceUtil.getSinaPWD() != null) {
                            // Flags are cleared before leaving so the badge is gone on the next
                            // getView.
                            TitleNotify.sinaHasNewMsg = false;
                            TitleNotify.sinaHasNewWeibo = false;

                            intent.setClass(context, CMCCTabActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(PARAM_KEY, mParam);
                            bundle.putBoolean("FromNewFirstIsSina", true);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            intent.setClass(context, NewLoginActivity.class);
                            intent.putExtra("currentEnvironment", "sina");
                            intent.putExtra("toHometimeline", true);
                            context.startActivity(intent);
                        }
                    } else {
                        // Any module other than Sina takes the CMCC path.
                        if (PreferenceUtil.getCMCCUserName() != null && PreferenceUtil.getCMCCPWD() != null) {
                            TitleNotify.cmccHasNewMsg = false;
                            TitleNotify.cmccHasNewWeibo = false;
                            intent.setClass(context, CMCCTabActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(PARAM_KEY, mParam);
                            bundle.putBoolean("FromNewFirstIsSina", false);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            intent.setClass(context, NewLoginActivity.class);
                            intent.putExtra("currentEnvironment", "cmcc");
                            intent.putExtra("toHometimeline", true);
                            context.startActivity(intent);
                        }
                    }
                } else if (mNativePageNameString.equals("cn.cydatix.t.ui.ModulesContentActivity")) {
                    intent.setClass(context, ModulesContentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(PARAM_KEY, mParam);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if (mNativePageNameString.equals("cn.cydatix.t.mircrofiles.MicroFileActivity")) {
                    // Both counters are zeroed so the badge stays cleared after returning.
                    TitleNotify.MicroFilesNewCount = 0;
                    MessageAoiCommon.microFilesNum = 0;
                    intent.setClass(context, MicroFileActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(PARAM_KEY, mParam);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if (mNativePageNameString.equals("cn.cydatix.t.daydayblog.EverydayBlogActivity")) {
                    intent.setClass(context, EverydayBlogActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(PARAM_KEY, mParam);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if (mNativePageNameString.equals("cn.cydatix.t.ui.MakeCoverActivity")) {
                    TitleNotify.MakeCoverNewCount = 0;
                    MessageAoiCommon.microMake_Num = 0;
                    intent.setClass(context, MakeCoverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(PARAM_KEY, mParam);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else if (mNativePageNameString.equals("cn.cydatix.t.ui.InterfaceActivity") && mDesc != null
                        && mDesc.equals("已注销")) {
                    // An InterfaceActivity entry whose description is "已注销" only shows a toast and
                    // opens nothing.
                    Toast.makeText(context, "该用户已注销！", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Topic entries pass the description with every '#' removed, so "#abc#"
                        // becomes "abc", plus the module instead of mParam. Every other entry
                        // resolves its class by name. A name that cannot be found is only logged,
                        // and nothing opens.
                        if ("Search.topic".equals(interfaceName)) {
                            intent.setClass(context, TopicDetailActivity.class);
                            intent.putExtra("topic_name", mDesc.replaceAll("#", ""));
                            intent.putExtra("modle", modle);
                        } else {
                            intent.setClass(context, Class.forName(mNativePageNameString));
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(PARAM_KEY, mParam);
                            intent.putExtras(bundle);
                        }
                        context.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case LAUNCHER_TYPE_URL:
                try {
                    // Any failure, such as no app handling the URI, is swallowed, so the tap does
                    // nothing.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
                } catch (Exception e) {

                }
                break;
            case LAUNCHER_TYPE_APP:
                try {
                    // An empty or null package name jumps straight to the catch.
                    // getApplicationInfo throws if the package is not installed, so such apps are
                    // silently skipped.
                    if (mAppPackageName == null || "".equals(mAppPackageName))
                        throw new Exception();
                    context.getPackageManager().getApplicationInfo(mAppPackageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
                    context.startActivity(context.getPackageManager().getLaunchIntentForPackage(
                            mAppPackageName));
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * The item index maps to the label order: 0 is CMCC, 1 is Sina. Reordering the array means
     * changing the switch too. Unlike launch, no toHometimeline extra is sent.
     */
    public void searchDialog(final Context ctx) {
        String[] login = {
                "移动微博", "新浪微博"
        };
        new AlertDialog.Builder(ctx).setTitle("登录").setItems(login, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                switch (which) {
                    case 0:
                        // 点击移动微博触发事件
                        intent.setClass(ctx, NewLoginActivity.class);
                        intent.putExtra("currentEnvironment", "cmcc");
                        ctx.startActivity(intent);
                        break;
                    case 1:
                        // 点击新浪微博触发事件
                        intent.setClass(ctx, NewLoginActivity.class);
                        intent.putExtra("currentEnvironment", "sina");
                        ctx.startActivity(intent);
                        break;
                }
            }
        }).show();
    }

    /**
     * getView attaches whatever listener is set at that moment, so setClickListener must come
     * first.
     */
    private android.view.View.OnClickListener clickListener;

    public void setClickListener(android.view.View.OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * Only changes visibility, not mIsLongClicking. The next getView resets the button from that
     * flag.
     */
    public void showDeletes(ViewHolder holder) {
        holder.mDropBtn.setVisibility(View.VISIBLE);
    }

    public void goneDeletes(ViewHolder holder) {
        holder.mDropBtn.setVisibility(View.GONE);
    }

}

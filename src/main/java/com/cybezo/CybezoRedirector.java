package com.cybezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.cybezo.contacts.ContactsActivity;
import com.cybezo.contacts.detail.MemberDetailActivity;
import com.cybezo.folderlist.folderpage.FolderPageActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.search.file.FileSearchActivity;
import com.cybezo.settings.AboutActivity;
import com.cybezo.settings.ClearCacheActivity;
import com.cybezo.settings.MyUserDetailActivity;
import com.cybezo.settings.PasswordLockActivity;
import com.cybezo.settings.SettingLanguageActivity;
import com.cybezo.transfer.TransportListActivity;

/**
 * Opens the app's pages.
 */
public class CybezoRedirector {

    /** The login page; an error handed in is shown there. */
    public static void openLoginPage(Context context, NetworkException exception) {
        Intent intent = new Intent(context, UserLoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (exception != null) {
            intent.putExtra("exception", exception);
        }
        context.startActivity(intent);
    }

    public static void openWelcomePage(Context context) {
        openLoginPage(context, null);
    }

    /**
     * @param clearTask whether the main page starts a new task, leaving no page below it
     * @param invite    the invite link to show there, if any
     */
    public static void openMainPage(Context context, boolean clearTask, DataTypes.InviteLinkResponse invite) {
        Intent intent = new Intent(context, MainActivity.class);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if (invite != null) {
            intent.putExtra("invite_link", invite);
        }
        context.startActivity(intent);
    }

    public static void openPageAfterLogin(BasePageInterface page, Intent intent) {
        openMainPage(page.getHostActivity(), true, null);
    }

    public static void openDemoHome(Context context) {
        openMainPage(context, true, null);
    }

    /** The main page again, as a new task: the pages below it are made anew. */
    public static void gotoHome(Activity activity) {
        openMainPage(activity, true, null);
    }

    /**
     * The user's detail page, with the user under "user".
     *
     * @param self whether the user is the logged-in one; this build has the own page only
     */
    public static void gotoUserDetail(Fragment fragment, UserInfo user, boolean self) {
        fragment.startActivity(new Intent(fragment.getActivity(), MyUserDetailActivity.class).putExtra("user", user));
    }

    public static void gotoContacts(Activity activity) {
        activity.startActivity(new Intent(activity, ContactsActivity.class));
    }

    public static void gotoTransport(Activity activity) {
        activity.startActivity(new Intent(activity, TransportListActivity.class));
    }

    /** By name: SettingActivity needs ThirdPartyRedirect to compile. */
    public static void gotoSetting(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "com.cybezo.settings.SettingActivity"));
    }

    public static void gotoAbout(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    public static void gotoLanguageSetting(Activity activity) {
        activity.startActivity(new Intent(activity, SettingLanguageActivity.class));
    }

    public static void gotoClearCache(Activity activity) {
        activity.startActivity(new Intent(activity, ClearCacheActivity.class));
    }

    public static void gotoPasswordLock(Activity activity) {
        activity.startActivity(new Intent(activity, PasswordLockActivity.class));
    }

    /**
     * The folder page of the location, under "spaceLocation".
     *
     * @param unused every caller passes ""; the page takes nothing from it
     */
    public static void gotoSpace(Context context, SpaceLocation location, String unused) {
        Intent intent = new Intent(context, FolderPageActivity.class).putExtra("spaceLocation", location);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openSpaceLocation(Activity activity, SpaceLocation location, String unused) {
        gotoSpace(activity, location, unused);
    }

    public static void openLocation(Context context, SpaceLocation location) {
        gotoSpace(context, location, "");
    }

    public static void gotoFolder(Context context, BaseItem folder) {
        gotoSpace(context, new SpaceLocation(folder), "");
    }

    /** The search page, searching within the location's folder under "spaceLocation". */
    public static void gotoSearch(Activity activity, SpaceLocation location) {
        activity.startActivity(new Intent(activity, FileSearchActivity.class).putExtra("spaceLocation", location));
    }

    public static void gotoContactDetail(Activity activity, Contact contact) {
        openMemberDetail(activity, contact);
    }

    /** @param unused every caller passes false; the page takes nothing from it */
    public static void gotoDepartmentDetail(Activity activity, Department department, boolean unused) {
        openMemberDetail(activity, department);
    }

    public static void gotoGroupDetail(Activity activity, Group group) {
        openMemberDetail(activity, group);
    }

    private static void openMemberDetail(Activity activity, User member) {
        activity.startActivity(new Intent(activity, MemberDetailActivity.class).putExtra("member", member));
    }
}

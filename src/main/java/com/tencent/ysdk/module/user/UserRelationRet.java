package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Vector;

/**
 * Result of a profile query. info_type 1 is the user's own profile, in persons[0]. A fresh object
 * has ret 1 and flag -1.
 */
public class UserRelationRet extends BaseRet {
    public int platform = ePlatform.None.val();
    public int info_type;
    public Vector<PersonInfo> persons = new Vector<PersonInfo>();

    @Override
    public String toString() {
        return super.toString() + "\nplatform: " + platform + "\ninfo_type: " + info_type
                + "\npersons: " + persons + "\n";
    }
}

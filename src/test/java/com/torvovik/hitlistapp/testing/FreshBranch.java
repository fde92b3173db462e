package com.torvovik.hitlistapp.testing;

import io.branch.referral.Branch;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Branch keeps its session in statics, which outlive one test's app in Robolectric's sandbox, while
 * each test starts a new app process: this rule drops them and lets the test's app take a new
 * instance, as HitlistApplication does in a new process.
 */
public class FreshBranch extends ExternalResource {

    @Override
    protected void before() throws Exception {
        set("branchReferral_", null);
        set("isActivityLifeCycleCallbackRegistered_", false);
        Branch.getAutoInstance(RuntimeEnvironment.getApplication());
    }

    private static void set(String name, Object value) throws Exception {
        Field field = Branch.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

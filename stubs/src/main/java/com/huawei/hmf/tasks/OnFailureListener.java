// Stand-in for Huawei HMF tasks (com.huawei.hmf:tasks): told why a task failed.
package com.huawei.hmf.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}

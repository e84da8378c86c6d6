package com.elrinix.triton.multi;

/**
 * 创建播放任务时传入的参数
 */
public class TaskParams {
}

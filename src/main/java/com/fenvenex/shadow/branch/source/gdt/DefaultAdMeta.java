package com.fenvenex.shadow.branch.source.gdt;

import com.fenvenex.shadow.branch.source.baidu.AdInfoImpl;

/**
 * The data of an ad the SDK tells nothing about before it is shown.
 */
public class DefaultAdMeta extends AdInfoImpl {
}

// Stand-in for the MPay host plug-in's Action (what an executor the host registers does).
package com.netease.mpay.plugin;

public enum Action {
    PAY
}

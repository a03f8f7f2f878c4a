package com.bratalin.interfaces;

/** Stand-in of the host framework: marks a config class that BrataLin.getConfig hands out. */
public interface IFastConfig {
}

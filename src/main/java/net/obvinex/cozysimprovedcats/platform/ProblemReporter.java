package net.obvinex.cozysimprovedcats.platform;

/** Project-owned stand-in for vanilla's codec problem reporter. */
public enum ProblemReporter { DISCARDING }

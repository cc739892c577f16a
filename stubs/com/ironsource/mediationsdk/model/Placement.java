// Stand-in for ironSource's placement (Placement): the type only; no blank ad makes one.
package com.ironsource.mediationsdk.model;

public class Placement {
}

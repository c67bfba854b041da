// Stand-in for Simple Facebook's Album entity (used as a type only).
package com.sromku.simple.fb.entities;

public class Album {
}

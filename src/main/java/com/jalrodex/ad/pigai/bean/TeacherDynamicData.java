/*
 * An empty class with no fields or methods of its own.
 */
package com.jalrodex.ad.pigai.bean;

public class TeacherDynamicData {
}

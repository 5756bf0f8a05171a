// Plain stand-in for the us.renbenix image-edit SDK: compile-only, menu controller
package us.renbenix.edit.sdk.base.controller;

class v extends b {
}

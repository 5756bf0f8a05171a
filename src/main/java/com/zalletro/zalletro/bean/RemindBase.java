/*
 * Groups four Remind values named official, like, comment and active, with plain getters and
 * setters and no other logic.
 */
package com.zalletro.zalletro.bean;

public class RemindBase extends BaseData {
    Remind official;
    Remind like;
    Remind comment;
    Remind active;

    /**
     * Nested Remind values print through their own toString, and a field that was never set prints
     * as null.
     */
    @Override
    public String toString() {
        return "RemindBase{" +
                "official=" + official +
                ", like=" + like +
                ", comment=" + comment +
                ", active=" + active +
                '}';
    }

    public Remind getActive() {
        return active;
    }

    public void setActive(Remind active) {
        this.active = active;
    }

    public Remind getComment() {
        return comment;
    }

    public void setComment(Remind comment) {
        this.comment = comment;
    }

    public Remind getLike() {
        return like;
    }

    public void setLike(Remind like) {
        this.like = like;
    }

    public Remind getOfficial() {
        return official;
    }

    public void setOfficial(Remind official) {
        this.official = official;
    }
}

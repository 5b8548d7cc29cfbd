/*
 * Mutable pair of a label string and an int count, both set through setters; the count starts at
 * 0.
 */
package cn.talriria.meeting.entity;

/**
 * 一个选项：名称和人数
 */
public class ProgessBar {

    private String degress;
    private int length;

    public String getDegress() {
        return degress;
    }

    public void setDegress(String degress) {
        this.degress = degress;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}

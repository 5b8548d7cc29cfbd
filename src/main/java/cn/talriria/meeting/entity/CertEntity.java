package cn.talriria.meeting.entity;

import java.io.Serializable;

/**
 * 证书
 */
public class CertEntity implements Serializable {
}

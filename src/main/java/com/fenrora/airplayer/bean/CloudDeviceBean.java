package com.fenrora.airplayer.bean;

/**
 * Plain holder for one cloud device record. Setters store values as given, with no parsing or
 * checks, so IP, port and version fields stay strings and callers convert them. Unset strings are
 * null, ap is false and df is 0.
 */
public class CloudDeviceBean
{
    private String sn; // 设备序列号

    private String n; // 设备名称

    private String t; // 加密狗设备类型

    private String ip; // 信令服务器IP地址

    private String sf; // 云设备第一次在线时间

    private String os;// 云设备OS版本

    private String n2;

    private String ki; // 加密狗标识

    private String du; // 国家代码

    private String sip;// 运营商名称

    private String pl;// 语音平台端口

    private String lp;// 局域网端口

    private String li;// 局域网IP

    private String si;// 切换标识

    private String ek; // 加密信息

    private String et; // 加密信息

    private String dt; // 设备类型

    private String sv;// 设备软件版本

    private String fwv;// 固件版本

    private String np; // n2中切换成功后访问口

    private String dp; // n2中访问端口

    private String dip;// n2IP地址

    private String sm;// 加密狗标识内容

    private String st;// 加密狗标签类型

    private boolean ap;

    private int df; // 自定义定向

    /**
     * @return the sn
     */
    public String getSn()
    {
        return sn;
    }

    /**
     * @param sn
     *            the sn to set
     */
    public void setSn(String sn)
    {
        this.sn = sn;
    }

    /**
     * @return the n
     */
    public String getN()
    {
        return n;
    }

    /**
     * @param n
     *            the n to set
     */
    public void setN(String n)
    {
        this.n = n;
    }

    /**
     * @return the t
     */
    public String getT()
    {
        return t;
    }

    /**
     * @param t
     *            the t to set
     */
    public void setT(String t)
    {
        this.t = t;
    }

    /**
     * @return the ip
     */
    public String getIp()
    {
        return ip;
    }

    /**
     * @param ip
     *            the ip to set
     */
    public void setIp(String ip)
    {
        this.ip = ip;
    }

    /**
     * @return the sf
     */
    public String getSf()
    {
        return sf;
    }

    /**
     * @param sf
     *            the sf to set
     */
    public void setSf(String sf)
    {
        this.sf = sf;
    }

    /**
     * @return the os
     */
    public String getOs()
    {
        return os;
    }

    /**
     * @param os
     *            the os to set
     */
    public void setOs(String os)
    {
        this.os = os;
    }

    /**
     * @return the n2
     */
    public String getN2()
    {
        return n2;
    }

    /**
     * @param n2
     *            the n2 to set
     */
    public void setN2(String n2)
    {
        this.n2 = n2;
    }

    /**
     * @return the ki
     */
    public String getKi()
    {
        return ki;
    }

    /**
     * @param ki
     *            the ki to set
     */
    public void setKi(String ki)
    {
        this.ki = ki;
    }

    public String getFwv()
    {
        return fwv;
    }

    public void setFwv(String fwv)
    {
        this.fwv = fwv;
    }

    /**
     * @return the st
     */
    public String getSt()
    {
        return st;
    }

    /**
     * @param st
     *            the st to set
     */
    public void setSt(String st)
    {
        this.st = st;
    }

    /**
     * @return the np
     */
    public String getNp()
    {
        return np;
    }

    /**
     * @param np
     *            the np to set
     */
    public void setNp(String np)
    {
        this.np = np;
    }

    /**
     * @return the du
     */
    public String getDu()
    {
        return du;
    }

    /**
     * @param du
     *            the du to set
     */
    public void setDu(String du)
    {
        this.du = du;
    }

    /**
     * @return the sip
     */
    public String getSip()
    {
        return sip;
    }

    /**
     * @param sip
     *            the sip to set
     */
    public void setSip(String sip)
    {
        this.sip = sip;
    }

    /**
     * @return the ek
     */
    public String getEk()
    {
        return ek;
    }

    /**
     * @param ek
     *            the ek to set
     */
    public void setEk(String ek)
    {
        this.ek = ek;
    }

    /**
     * @return the et
     */
    public String getEt()
    {
        return et;
    }

    /**
     * @param et
     *            the et to set
     */
    public void setEt(String et)
    {
        this.et = et;
    }

    /**
     * @return the ap
     */
    public boolean getAp()
    {
        return ap;
    }

    /**
     * @param ap
     *            the ap to set
     */
    public void setAp(boolean ap)
    {
        this.ap = ap;
    }

    /**
     * @return the dp
     */
    public String getDp()
    {
        return dp;
    }

    /**
     * @param dp
     *            the dp to set
     */
    public void setDp(String dp)
    {
        this.dp = dp;
    }

    /**
     * @return the li
     */
    public String getLi()
    {
        return li;
    }

    /**
     * @param li
     *            the li to set
     */
    public void setLi(String li)
    {
        this.li = li;
    }

    /**
     * @return the pl
     */
    public String getPl()
    {
        return pl;
    }

    /**
     * @param pl
     *            the pl to set
     */
    public void setPl(String pl)
    {
        this.pl = pl;
    }

    /**
     * @return the lp
     */
    public String getLp()
    {
        return lp;
    }

    /**
     * @param lp
     *            the lp to set
     */
    public void setLp(String lp)
    {
        this.lp = lp;
    }

    /**
     * @return the si
     */
    public String getSi()
    {
        return si;
    }

    /**
     * @param si
     *            the si to set
     */
    public void setSi(String si)
    {
        this.si = si;
    }

    public String getDt()
    {
        return dt;
    }

    public void setDt(String dt)
    {
        this.dt = dt;
    }

    public String getDip()
    {
        return dip;
    }

    public void setDip(String dip)
    {
        this.dip = dip;
    }

    public String getSm()
    {
        return sm;
    }

    public void setSm(String sm)
    {
        this.sm = sm;
    }

    public int getDf()
    {
        return df;
    }

    public void setDf(int df)
    {
        this.df = df;
    }

    public String getSv()
    {
        return sv;
    }

    public void setSv(String sv)
    {
        this.sv = sv;
    }
}

/*
 * Holds the settings for one live-preview request as public mutable fields with int defaults,
 * reachable directly and through getter and setter pairs. Most getters widen their int field to
 * long, and toString reports only the channel, stream, link, window and network fields.
 */
package com.fenrora.airplayer.bean;

public class PreviewInfoBean {
    /**
     * Defaults give channel 0, stream type 3 and link mode 1 until a setter or direct assignment
     * replaces them; hPlayWnd and both ports start at 0.
     */
    public int lChannel = 0;
    public int dwStreamType = 3;
    public int dwLinkMode = 1;
    public int hPlayWnd;
    public String szServerIP = "";
    public int wServerPort;
    /**
     * Both IP strings start empty rather than null, while regID starts null, so reading regID
     * before setRegID yields null.
     */
    public String szClientIP = ""; 
    public int wClientPort;
    /**
     * The defaults of 1500 and 500 apply to every new instance; no check bounds these values, so
     * zero or negative input is stored as given.
     */
    public int dwDelayRenderTime = 1500;
	public int dwBufferSize =  500;
	public int sdkType =  0;
	
	public int luserID;
	public int df=0;
	public String regID;
	public int allowDistribution=0;
	public boolean bFastRealPlay=false;
    @Override
    public String toString() {
        // The delay, buffer, SDK type, user, df, regID, distribution and fast-play fields are left
        // out of this string.
        return "PreviewInfoBean [lChannel=" + lChannel + ", dwStreamType="
                + dwStreamType + ", dwLinkMode=" + dwLinkMode + ", hPlayWnd="
                + hPlayWnd + ", szServerIP=" + szServerIP + ", wServerPort="
                + wServerPort + ", szClientIP=" + szClientIP
                + ", wClientPort=" + wClientPort  + "]";
    }

    /**
     * Returns the int channel widened to long, so a stored 5 comes back as 5L, while the setter
     * still takes an int.
     */
    public long getlChannel() {
        return lChannel;
    }

    public void setlChannel(int lChannel) {
        this.lChannel = lChannel;
    }

    public long getDwStreamType() {
        return dwStreamType;
    }

    public void setDwStreamType(int dwStreamType) {
        this.dwStreamType = dwStreamType;
    }

    public long getDwLinkMode() {
        return dwLinkMode;
    }

    public void setDwLinkMode(int dwLinkMode) {
        this.dwLinkMode = dwLinkMode;
    }

    public long gethPlayWnd() {
        return hPlayWnd;
    }

    public void sethPlayWnd(int hPlayWnd) {
        this.hPlayWnd = hPlayWnd;
    }

    public String getSzServerIP() {
        return szServerIP;
    }

    public void setSzServerIP(String szServerIP) {
        this.szServerIP = szServerIP;
    }

    public long getwServerPort() {
        return wServerPort;
    }

    public void setwServerPort(int wServerPort) {
        this.wServerPort = wServerPort;
    }

    public String getSzClientIP() {
        return szClientIP;
    }

    public void setSzClientIP(String szClientIP) {
        this.szClientIP = szClientIP;
    }

    public long getwClientPort() {
        return wClientPort;
    }

    public void setwClientPort(int wClientPort) {
        this.wClientPort = wClientPort;
    }

    

    public int getDwDelayRenderTime() {
        return dwDelayRenderTime;
    }

    public void setDwDelayRenderTime(int dwDelayRenderTime) {
        this.dwDelayRenderTime = dwDelayRenderTime;
    }

	public int getDwBufferSize() {
		return dwBufferSize;
	}

	public void setDwBufferSize(int dwBufferSize) {
		this.dwBufferSize = dwBufferSize;
	}

	public int getSdkType() {
		return sdkType;
	}

	public void setSdkType(int sdkType) {
		this.sdkType = sdkType;
	}

	public int getLuserID() {
		return luserID;
	}

	public void setLuserID(int luserID) {
		this.luserID = luserID;
	}

	public int getDf() {
		return df;
	}

	public void setDf(int df) {
		this.df = df;
	}

	public String getRegID() {
		return regID;
	}

	public void setRegID(String regID) {
		this.regID = regID;
	}

	public int getAllowDistribution() {
		return allowDistribution;
	}

	public void setAllowDistribution(int allowDistribution) {
		this.allowDistribution = allowDistribution;
	}

	public boolean isbFastRealPlay() {
		return bFastRealPlay;
	}

	public void setbFastRealPlay(boolean bFastRealPlay) {
		this.bFastRealPlay = bFastRealPlay;
	}    
	
   
}

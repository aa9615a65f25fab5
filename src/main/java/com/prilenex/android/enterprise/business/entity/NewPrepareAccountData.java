package com.prilenex.android.enterprise.business.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable account record, filled by Gson, from a Parcel through CREATOR, or through the setters.
 */
public class NewPrepareAccountData implements Parcelable {

    /**
     * Every field here is also part of the Parcel layout. Adding one means adding a matching read
     * and write at the same position in both methods.
     */
    private String accId;
    private String address;
    private String avatar;
    private String city;
    private String cityCode;
    private String company;
    private String companyId;
    private String conutyCode;
    private String county;
    private String level;
    private String name;
    /**
     * price is an int with no unit conversion here, and a value never set stays 0.
     */
    private int price;
    private String prov;
    private String provCode;
    private int status;
    /**
     * allAddress is set by setAllAddress and carried through Parcels, but getAllAddress does not
     * read it.
     */
    private String allAddress;
    /**
     * levelStr has a getter but no setter here, so only the Parcel constructor or field reflection
     * can give it a value.
     */
    private String levelStr;

    public NewPrepareAccountData() {
    }

    protected NewPrepareAccountData(Parcel in) {
        accId = in.readString();
        address = in.readString();
        avatar = in.readString();
        city = in.readString();
        cityCode = in.readString();
        company = in.readString();
        companyId = in.readString();
        conutyCode = in.readString();
        county = in.readString();
        level = in.readString();
        name = in.readString();
        // price and status are read with readInt at positions 12 and 15, matching the writeInt
        // calls; a string read there would misalign the rest.
        price = in.readInt();
        prov = in.readString();
        provCode = in.readString();
        status = in.readInt();
        allAddress = in.readString();
        levelStr = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 since no field is a file descriptor.
        return 0;
    }

    public String getAccId() {
        return accId;
    }

    public String getAddress() {
        return address;
    }

    public String getAllAddress() {
        // Joins city and address with a space: city "A" and address "B" give "A B". A null part
        // prints as null, so a null city gives "null B".
        return String.format("%s %s", getCity(), getAddress());
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCompany() {
        return company;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getConutyCode() {
        return conutyCode;
    }

    public String getCounty() {
        return county;
    }

    public String getLevel() {
        return level;
    }

    public String getLevelStr() {
        return levelStr;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getProv() {
        return prov;
    }

    public String getProvCode() {
        return provCode;
    }

    public int getStatus() {
        return status;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAllAddress(String allAddress) {
        this.allAddress = allAddress;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setConutyCode(String conutyCode) {
        this.conutyCode = conutyCode;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public void setProvCode(String provCode) {
        this.provCode = provCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accId);
        dest.writeString(address);
        dest.writeString(avatar);
        dest.writeString(city);
        dest.writeString(cityCode);
        dest.writeString(company);
        dest.writeString(companyId);
        dest.writeString(conutyCode);
        dest.writeString(county);
        dest.writeString(level);
        dest.writeString(name);
        dest.writeInt(price);
        dest.writeString(prov);
        dest.writeString(provCode);
        dest.writeInt(status);
        dest.writeString(allAddress);
        dest.writeString(levelStr);
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to size arrays of this
     * type.
     */
    public static final Creator<NewPrepareAccountData> CREATOR = new Creator<NewPrepareAccountData>() {
        @Override
        public NewPrepareAccountData createFromParcel(Parcel in) {
            return new NewPrepareAccountData(in);
        }

        @Override
        public NewPrepareAccountData[] newArray(int size) {
            return new NewPrepareAccountData[size];
        }
    };
}

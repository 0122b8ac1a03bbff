package app.portal.model;

import app.widget.Image;

/**
 * The QR code, its image and its duration in seconds. duration is a boxed Double that stays null
 * until set. Unboxing it while it is null throws
 * NullPointerException.
 */
public class PriceInfo
{
    private String cardNumber;
    private String platesNumber;
    private String qrCode;
    private Double duration;
    private Image qrImage;

    public PriceInfo() { }

    public String getQrCode()
    {
        return qrCode;
    }

    public Double getDuration()
    {
        return duration;
    }

    public Image getQrImage()
    {
        return qrImage;
    }

    public void setCardNumber(String cardNumber)
    {
        this.cardNumber = cardNumber;
    }

    public void setPlatesNumber(String platesNumber)
    {
        this.platesNumber = platesNumber;
    }

    public void setQrCode(String qrCode)
    {
        this.qrCode = qrCode;
    }

    public void setDuration(Double duration)
    {
        this.duration = duration;
    }

    public void setQrImage(Image qrImage)
    {
        this.qrImage = qrImage;
    }

}

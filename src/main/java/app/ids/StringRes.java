/*
 * The string resources that the screens show, as R numbers them.
 */
package app.ids;

import app.ekyc.capture.R;

public final class StringRes {
    public static final int ban_chuanhap_otp = R.string.ban_chuanhap_otp;
    public static final int banchua_nhapma_xacnhan = R.string.banchua_nhapma_xacnhan;
    public static final int banchua_nhapsdt = R.string.banchua_nhapsdt;
    public static final int banchua_nhaptentaikhoan = R.string.banchua_nhaptentaikhoan;
    public static final int bien_ban_daduoc_ky_thanhcong = R.string.bien_ban_daduoc_ky_thanhcong;
    public static final int boqua = R.string.boqua;
    public static final int bullet = R.string.bullet;
    public static final int canh_bao = R.string.canh_bao;
    public static final int chap_nhan_dieu_khoan_am = R.string.chap_nhan_dieu_khoan_am;
    public static final int chinh_sach_bao_ve_du_lieu = R.string.chinh_sach_bao_ve_du_lieu;
    public static final int chuaco_thongtin = R.string.chuaco_thongtin;
    public static final int co_loi_xacnhan_otp = R.string.co_loi_xacnhan_otp;
    public static final int contact_info = R.string.contact_info;
    public static final int da_doc_va_chap_thuan = R.string.da_doc_va_chap_thuan;
    public static final int dang_tai_du_lieu = R.string.dang_tai_du_lieu;
    public static final int diden_caidat = R.string.diden_caidat;
    public static final int dieu_khoan_am = R.string.dieu_khoan_am;
    public static final int dinh_danh_that_bai = R.string.dinh_danh_that_bai;
    public static final int dinhdanh_lai_solan = R.string.dinhdanh_lai_solan;
    public static final int dinhdanh_thatbai = R.string.dinhdanh_thatbai;
    public static final int gui_lai_ma = R.string.gui_lai_ma;
    public static final int gui_lai_ma_thanhcong = R.string.gui_lai_ma_thanhcong;
    public static final int guilai_maxacnhan = R.string.guilai_maxacnhan;
    public static final int guilai_otp_thanhcong = R.string.guilai_otp_thanhcong;
    public static final int hoanthanh_dinhdanh = R.string.hoanthanh_dinhdanh;
    public static final int hop_dong_cho_ky = R.string.hop_dong_cho_ky;
    public static final int hop_dong_su_dung_cts = R.string.hop_dong_su_dung_cts;
    public static final int hop_le = R.string.hop_le;
    public static final int huy = R.string.huy;
    public static final int ket_thuc = R.string.ket_thuc;
    public static final int khong_hop_le = R.string.khong_hop_le;
    public static final int ky_hopdong_dientu = R.string.ky_hopdong_dientu;
    public static final int ky_hopdong_dientu_ = R.string.ky_hopdong_dientu_;
    public static final int ky_lai_hop_dong = R.string.ky_lai_hop_dong;
    public static final int luu = R.string.luu;
    public static final int nhap_thongtin_xacnhan = R.string.nhap_thongtin_xacnhan;
    public static final int nhapma_xacthuc_densdt_am = R.string.nhapma_xacthuc_densdt_am;
    public static final int nhapma_xacthuc_densdt_kh = R.string.nhapma_xacthuc_densdt_kh;
    public static final int noi_dk_hokhau_thuongtru = R.string.noi_dk_hokhau_thuongtru;
    public static final int noi_sinh = R.string.noi_sinh;
    public static final int noi_thuongtru = R.string.noi_thuongtru;
    public static final int qua_solan_xacnhan_otp = R.string.qua_solan_xacnhan_otp;
    public static final int quen_matkhau = R.string.quen_matkhau;
    public static final int quen_matkhau_noidung = R.string.quen_matkhau_noidung;
    public static final int quen_matkhau_time = R.string.quen_matkhau_time;
    public static final int sdt_chuadung_dinhdang = R.string.sdt_chuadung_dinhdang;
    public static final int sdt_phai_baogom_10kytu = R.string.sdt_phai_baogom_10kytu;
    public static final int so_cccd = R.string.so_cccd;
    public static final int so_cmnd = R.string.so_cmnd;
    public static final int so_ho_chieu = R.string.so_ho_chieu;
    public static final int solan_dinhdanh_thatbai = R.string.solan_dinhdanh_thatbai;
    public static final int tai_hopdong = R.string.tai_hopdong;
    public static final int text_ky_phieu_1 = R.string.text_ky_phieu_1;
    public static final int text_ky_phieu_2 = R.string.text_ky_phieu_2;
    public static final int text_ky_phieu_3 = R.string.text_ky_phieu_3;
    public static final int thoat = R.string.thoat;
    public static final int thongbao_dau = R.string.thongbao_dau;
    public static final int thongbao_dinhdanh_3lan = R.string.thongbao_dinhdanh_3lan;
    public static final int thongtin_canhan = R.string.thongtin_canhan;
    public static final int thongtin_chuky_dientu = R.string.thongtin_chuky_dientu;
    public static final int thuchien_luu_ekyc = R.string.thuchien_luu_ekyc;
    public static final int tieptuc = R.string.tieptuc;
    public static final int title_nhapma_otp = R.string.title_nhapma_otp;
    public static final int ungdung_canquyen = R.string.ungdung_canquyen;
    public static final int url_dieu_khoan_2 = R.string.url_dieu_khoan_2;
    public static final int velai_chuky = R.string.velai_chuky;
    public static final int xac_nhan_ky_smartCA = R.string.xac_nhan_ky_smartCA;
    public static final int xinloi_thongtin_cmnd_khongkhop = R.string.xinloi_thongtin_cmnd_khongkhop;
}
